/*
 * Finds face points by saving each bitmap as a JPEG at a fixed external-storage path and then
 * running a native model on that file. The model loads once, when the class initializes, and every
 * instance shares it.
 */
package cn.garrilix.lib.filters.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;

import com.baidu.CdnnFkd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceDetailDetector2 extends AbstractDetector{

	private static CdnnFkd mCdnnFkd;
	
	static {
		mCdnnFkd  = new CdnnFkd();
		int ret = mCdnnFkd.cdnnFkdModelInit(Environment.getExternalStorageDirectory() + "/face/cdnnfkd_model", Environment.getExternalStorageDirectory() + "/face/facemodel/haarcascade_frontalface_alt_tree.xml");
		// Any return other than 1 aborts class initialization, so the class cannot be used.
		if( ret  != 1) {
			throw new RuntimeException("error initial CdnnFkd: " + ret);
		}
	}
	
	@Override
	public void init(Context context) {
	}

	@Override
	public Point[] detect(Bitmap bitmap) {
		
		FileOutputStream fileOutputStream;
		try {
			//save the bitmap to the phone
			fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/face/test.jpg"));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("File write error!");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("File write error!");
		}
		
		
		// Reads back the file just written above, so the save must succeed first.
		int[] r = mCdnnFkd.cdnnFkd(Environment.getExternalStorageDirectory()+"/face/test.jpg");
		
		if (r[0] < 0) {
			throw new RuntimeException("Detection failed: " + r[0]);
		}
		
		// Zero returns null rather than an empty array.
		if (r[0] == 0)
			return null;
		
		// Entries after r[0] are read as x,y pairs, so a 7-element result yields three points:
		// (r[1],r[2]), (r[3],r[4]) and (r[5],r[6]). An odd trailing entry is dropped.
		Point[] pts = new Point[(r.length-1)/2];
		
		for (int i = 0; i < (r.length-1)/2; i++)
			pts[i] = new Point(r[i*2+1], r[i*2+2]);
		
		return pts;
	}


	@Override
	public void release() {
		mCdnnFkd.cdnnFkdModelRelease();
		mCdnnFkd = null;
	}
}
