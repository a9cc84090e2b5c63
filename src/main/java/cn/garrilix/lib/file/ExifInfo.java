package cn.garrilix.lib.file;

/**
 * EXIF values as ExifInterface gives them (strings); a field left null is not written back.
 */
public class ExifInfo {
	public String imageLength;
	public String imageWidth;
	public String make;
	public String orientation;
	public String model;
	public String datetime;
	public String flash;
	public String whiteBalance;
	public String latitude;
	public String latitudeRef;
	public String longitude;
	public String longitudeRef;
	public String iso;
	public String apertrue;
	public String exposureTime;
}
