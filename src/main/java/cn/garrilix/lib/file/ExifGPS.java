package cn.garrilix.lib.file;

public class ExifGPS {
	
	// MISC HELPER CONVERSION FUNCTION to format lat/long in the right format for ExifInterface
	// DMS = degrees,minute,second
	
	public static final String convert(double d) {
		synchronized (ExifGPS.class) {
			// Sign is dropped here; the hemisphere goes in the Ref tag. Seconds are truncated, so
			// 10.25 gives "10/1,15/1,0/1000,".
			d = Math.abs(d);
			double d2 = (double)(int)d;
			d = d * 60D - d2 * 60D;
			double d1 = (double)(int)d;
			return (new StringBuilder(String.valueOf((int)d2))).append("/1,").append((int)d1).append("/1,").append((int)((d * 60D - d1 * 60D) * 1000D)).append("/1000,").toString();
		}
	}
	
	public static String latitudeRef(double latitude)
	{
		// Zero counts as north, and as east below.
		return latitude<0.0d?"S":"N";
	}
	
	public static String longitudeRef(double longitude){
		return longitude<0.0d?"W":"E";
	}

}
