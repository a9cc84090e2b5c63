/*
 * Copies EXIF tags between image files and ExifInfo objects using Android's ExifInterface, with
 * every value carried as a string. saveExifToFile writes each non-empty ExifInfo field, stamps the
 * current time as the file's datetime, then saves. getFileExifInfo reads the same tags back, plus
 * datetime, into a fresh ExifInfo. setExifOrientation rewrites only the orientation tag, and only
 * when it changes.
 */
package cn.garrilix.lib.file;

import android.annotation.SuppressLint;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExifUtils {

	@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
	public static boolean saveExifToFile(String fileName, ExifInfo exifInfo) {
		try {
			ExifInterface exifInterface = new ExifInterface(fileName);
			if (exifInfo != null) {
				// Each field goes through setAttribute, so a null or empty field leaves the file's
				// existing tag as it was rather than clearing it.
				setAttribute(exifInterface, ExifInterface.TAG_IMAGE_LENGTH,
						exifInfo.imageLength);
				setAttribute(exifInterface, ExifInterface.TAG_IMAGE_WIDTH,
						exifInfo.imageWidth);
				setAttribute(exifInterface, ExifInterface.TAG_MAKE,
						exifInfo.make);
				setAttribute(exifInterface, ExifInterface.TAG_ORIENTATION,
						exifInfo.orientation);
				setAttribute(exifInterface, ExifInterface.TAG_MODEL,
						exifInfo.model);
				setAttribute(exifInterface, ExifInterface.TAG_FLASH,
						exifInfo.flash);
				setAttribute(exifInterface, ExifInterface.TAG_WHITE_BALANCE,
						exifInfo.whiteBalance);
				setAttribute(exifInterface, ExifInterface.TAG_GPS_LATITUDE,
						exifInfo.latitude);
				setAttribute(exifInterface, ExifInterface.TAG_GPS_LATITUDE_REF,
						exifInfo.latitudeRef);
				setAttribute(exifInterface, ExifInterface.TAG_GPS_LONGITUDE,
						exifInfo.longitude);
				setAttribute(exifInterface, ExifInterface.TAG_GPS_LONGITUDE_REF,
						exifInfo.longitudeRef);

				// SDK version >= 11
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The aperture, ISO and exposure tags are written only on API level 11 or
					// higher, and getFileExifInfo reads them under the same check.
					setAttribute(exifInterface, ExifInterface.TAG_F_NUMBER,
							exifInfo.apertrue);
					setAttribute(exifInterface,
							ExifInterface.TAG_ISO_SPEED_RATINGS, exifInfo.iso);
					setAttribute(exifInterface,
							ExifInterface.TAG_EXPOSURE_TIME,
							exifInfo.exposureTime);
				}

			}
			// EXIF dates use colons in the date part, for example "2000:01:31 14:05:09". The
			// datetime stamp is always the current time, even when exifInfo is null, and
			// exifInfo.datetime is never written.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
			exifInterface.setAttribute(ExifInterface.TAG_DATETIME,
					sdf.format(new Date(System.currentTimeMillis())));

			// 勿移除
			exifInterface.saveAttributes();
			// The setAttribute calls only change the in-memory tags, so true means saveAttributes
			// also finished without an IOException.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Skips null and empty values, so a tag is never set to an empty string.
	 */
	private static void setAttribute(ExifInterface exifInterface, String key,
			String value) {
		if (!TextUtils.isEmpty(value)) {
			exifInterface.setAttribute(key, value);
		}
	}

	@SuppressLint("InlinedApi")
	public static ExifInfo getFileExifInfo(String path) {

		ExifInterface exifInterface = null;
		ExifInfo exifInfo = new ExifInfo();
		// If the file cannot be opened, the error is only printed and an ExifInfo with none of
		// these fields assigned is returned. Callers cannot tell that case apart from a file with
		// no tags.
		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exifInterface != null) {
			exifInfo.imageLength = exifInterface
					.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			exifInfo.imageWidth = exifInterface
					.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			exifInfo.make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
			exifInfo.orientation = exifInterface
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			exifInfo.model = exifInterface
					.getAttribute(ExifInterface.TAG_MODEL);
			exifInfo.datetime = exifInterface
					.getAttribute(ExifInterface.TAG_DATETIME);
			exifInfo.flash = exifInterface
					.getAttribute(ExifInterface.TAG_FLASH);
			exifInfo.whiteBalance = exifInterface
					.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
			exifInfo.latitude = exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			exifInfo.latitudeRef = exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			exifInfo.longitude = exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			exifInfo.longitudeRef = exifInterface
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				exifInfo.iso = exifInterface
						.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
				exifInfo.apertrue = exifInterface
						.getAttribute(ExifInterface.TAG_F_NUMBER);
				exifInfo.exposureTime = exifInterface
						.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			}

		}
		return exifInfo;
	}

	public static void setExifOrientation(String fileName, int orientationDegree) {
		try {
			ExifInterface exifInterface = new ExifInterface(fileName);
			// A missing or unreadable orientation tag reads as 0. In that case the tag is written
			// whenever the converted degrees give any other value.
			int or = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0);
			int orientation = Shared
					.degreesToExifOrientation(orientationDegree);
			// The file is saved only when the value changes, which avoids rewriting the file when
			// the orientation is already correct.
			if (or != orientation) {
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, ""
						+ orientation);
				exifInterface.saveAttributes();
			}
		} catch (IOException e) {
			// Failures are only printed, and the caller gets no signal that the tag was not
			// updated.
			e.printStackTrace();
		}
	}

}
