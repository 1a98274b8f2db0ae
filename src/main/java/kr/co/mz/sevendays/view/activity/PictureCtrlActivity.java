/*
 * Takes a photo with the camera app, saves it as a timestamped PNG at the root of external
 * storage, then decodes it at reduced size, rotates it to its EXIF orientation and shows it in the
 * ImageView. The static SAMPLEIMG holds the file name between takePicture and onActivityResult,
 * and it is saved to and restored from the instance state so a recreated activity still finds the
 * file. Control flows from onClickImg through takePicture, then onActivityResult, then
 * loadPicture, which first requests a media scan of the file.
 */
package kr.co.mz.sevendays.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.util.Log;

public class PictureCtrlActivity extends Activity {
	ImageView iv;	
	static int REQUEST_PICTURE = 1;
	static int REQUEST_PHOTO_ALBUM = 2;
	/**
	 * Static, so every instance shares the one current file name; takePicture overwrites it.
	 */
	static String SAMPLEIMG = "photo.png";
	Context mContext = this;
	Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Restores the name of the photo requested before the activity was recreated.
		if (savedInstanceState != null && savedInstanceState.getString("SAMPLEIMG") != null) {
			SAMPLEIMG = savedInstanceState.getString("SAMPLEIMG");
		}
		setContentView(R.layout.sample_picture_view);
		iv =(ImageView) findViewById(R.id.imgView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SAMPLEIMG", SAMPLEIMG);
	}
	
	/**
	 * Only the getCustom button reacts; it shows a dialog and dismisses it at once, then starts
	 * the camera.
	 */
	public void onClickImg(View v){
		 
		 switch(v.getId()){
		 case R.id.getCustom :
			 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			 dialog = builder.create();
			 dialog.show();  // OPEN
			 dialog.dismiss();
			 takePicture();
			break;
		 
		 
		 }
	} 
	
	void takePicture(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The current time in milliseconds gives each photo its own file name.
		SAMPLEIMG = String.format(System.currentTimeMillis()+".png"); 
		// EXTRA_OUTPUT makes the camera write the full image to this file, so loadPicture reads
		// the file instead of the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() ,SAMPLEIMG)));
		startActivityForResult(intent, REQUEST_PICTURE);
	}
	
	void photoAlbum(){
		// Starts a picker for an image from external media, with request code 2.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE); 
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
	}
	
	
	// 카메라로 찍은 이미지 로드하여 화면에 보여주기 
		private Bitmap loadPicture(){		
		
			mediaScanningExternalStorage(this);			
			File file = new File(Environment.getExternalStorageDirectory() ,SAMPLEIMG); 
			
			int exifDegree=0;
			  
			try {
				  ExifInterface exif = new ExifInterface(file.toString()); 
				  
				  // Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or an
				  // IOException, leaves 0.
				  int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				 if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					  exifDegree = 90;
					  }else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) { exifDegree = 180; }
				  else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					  exifDegree = 270; }
				else {
					  exifDegree = 0;
					  }  
				  
			  } catch (IOException e) {
				  Log.printStackTrace(e);
			  }    
			
		// 비트맵으로 이미지 읽어오기
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Each dimension is decoded at a quarter of its size, so 4000 x 3000 becomes 1000 x 750,
		// about 1/16 of the memory.
		option.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
		
		if (bitmap != null) {
			  Matrix matrix = new Matrix();
			  // Rotates about the bitmap's center, and filtering smooths the result.
			  matrix.setRotate(exifDegree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			  try {
			   Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
			   bitmap.getHeight(), matrix, true); 
			   
			   // The original is recycled only when a new bitmap was made; after an
			   // OutOfMemoryError the unrotated bitmap is returned.
			   if (bitmap != converted) { 
			   bitmap.recycle(); 
			    bitmap = converted;}
			   } 
			  
			  catch (OutOfMemoryError ex) {
			                } 
			  }  
		
		return bitmap;
	}  
	
	// 촬영한 이미지 파일의 미디어 스캔 요청
	public static void mediaScanningExternalStorage(Context context) {
	File file = new File(Environment.getExternalStorageDirectory() ,SAMPLEIMG); 
		 context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//카메라로 찍은 사진 결과를 받아서 화면에 표시
		if (resultCode == RESULT_OK) {
			// Only camera results are loaded; a null bitmap is passed on to the ImageView
			// unchanged.
			if (requestCode == REQUEST_PICTURE) {
				 Bitmap bitmap = loadPicture();
				 iv.setImageBitmap(bitmap);
			}
		}
	} 
}
