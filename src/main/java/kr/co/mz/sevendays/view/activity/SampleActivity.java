/*
 * Acts as a launch screen that starts MainActivity and finishes itself as soon as it is created.
 * It also holds a developer panel and a tilt trigger. setTestView wires buttons in the sample
 * layout to other activities, to dummy data creation and to a PDF export button added in code. The
 * orientation sensor is looked up in onCreate, registered in onStart and unregistered in onStop
 * and onDestroy. A strong sideways tilt opens HorizontalViewActivity while the static
 * mOnHorizontalView flag is false, and a non-empty OPEN_DATE from this activity's own intent is
 * passed along.
 */
package kr.co.mz.sevendays.view.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

import kr.co.mz.sevendays.R;
import kr.co.mz.sevendays.common.DummyMaker;
import kr.co.mz.sevendays.data.PeriodV;
import kr.co.mz.sevendays.util.DateUtility;
import kr.co.mz.sevendays.util.StringUtility;
import kr.co.mz.sevendays.viewbase.SevenDaysBaseFragmentActivity;

public class SampleActivity extends SevenDaysBaseFragmentActivity implements SensorEventListener {

	/**
	 * Fetched in onCreate and used for both registering and unregistering this listener.
	 */
	private SensorManager mSensorManager;
	/**
	 * Null when the device has no orientation sensor; every register and unregister call checks it
	 * first, so sensor handling is skipped then.
	 */
	private Sensor mOrientationSensor;
	/**
	 * Static, so it is shared by every instance; onSensorChanged sets it to true before launching
	 * the horizontal view, which stops later qualifying readings from launching another one while
	 * it stays true.
	 */
	public static boolean mOnHorizontalView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// TYPE_ORIENTATION readings carry azimuth, pitch and roll in degrees in values[0..2];
		// onSensorChanged relies on values[2] being the roll.
		mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// initialize calls finish() inside onCreate, and Android then goes straight to onDestroy
		// without onStart, so the sensor listener is not registered on this path.
		initialize();
	}

	private void initialize() {
		// MainActivity is started before finish(), so the user lands there and this activity does
		// not stay in the back stack.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void setTestView()
	{
        // Opens the platform search UI as soon as the test panel is set up.
        onSearchRequested();

		// May be null when the layout lacks this container; the PDF button is attached only when
		// it is found.
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.sample_activity_main_layout);

		Button makeDummyDbButton = (Button) findViewById(R.id.btn_make_dummyDB);
		makeDummyDbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the database with generated records through DummyMaker, then shows a short
				// confirmation toast.
				DummyMaker dm = new DummyMaker(getApplicationContext());
				dm.make();
				Toast.makeText(getApplicationContext(), "더미 데이터 작성이 완료되었습니다. ", Toast.LENGTH_SHORT).show();
			}
		});


		Button pictureButton = (Button) findViewById(R.id.sample_picture_view);
		pictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), PictureCtrlActivity.class));
			}
		});

		Button searchButton = (Button) findViewById(R.id.btn_search_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SearchViewActivity.class));
			}
		});

		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_weeks_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), WeeksViewActivity.class));
			}
		});

		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_month_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),MonthViewActivity.class);
				// Today's date is turned into a string with DateUtility and sent as OPEN_DATE.
				String date = DateUtility.convertDateToString(DateUtility.getToday());
		        intent.putExtra("OPEN_DATE", date);
		        startActivity(intent);
			}
		});

		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_article_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A fixed date is passed as OPEN_DATE, so the article view always receives this
				// same day.
				String date = "2013-11-04";

				Intent intent = new Intent(SampleActivity.this, ArticlesViewActivity.class);
				intent.putExtra("OPEN_DATE",date);
				SampleActivity.this.startActivity(intent);
			}
		});

		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_tutorial_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), TutorialViewActivity.class));
			}
		});

		

		ImageView img = (ImageView) findViewById(R.id.img_logo);
		Animation ani = AnimationUtils.loadAnimation(SampleActivity.this, R.anim.alpha);
		// Starts the alpha animation on the logo each time the panel is set up.
		img.startAnimation(ani);
		
		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_horizontal_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), HorizontalViewActivity.class);
				
				// Only a non-empty OPEN_DATE from this activity's own launch intent is passed
				// along; otherwise the horizontal view starts with no date extra.
				if(getIntent() != null) {
					String selectedDateString = getIntent().getStringExtra("OPEN_DATE");
					if (!StringUtility.IsNullOrEmpty(selectedDateString)) {
						intent.putExtra("OPEN_DATE", selectedDateString);
					}
				}
				startActivity(intent);
			}
		});
		
		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_lock_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LockViewActivity.class));
			}
		});
		
		searchButton = new Button(getApplicationContext());
		searchButton = (Button) findViewById(R.id.btn_firstlaunch_view);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), FirstLaunchViewActivity.class));
			}
		});

		Button button = new Button(this);
		button.setText("ExportPDFActivity");
		// Button.setHeight takes pixels, not dp.
		button.setHeight(40);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				Intent intent = new Intent(getApplicationContext(), ExportPDFActivity.class);
				// Start and end use the same instant, giving a zero-length period at the current
				// time.
				PeriodV mPeriodV  = new PeriodV(c.getTime(), c.getTime());
				intent.putExtra("PERIOD", mPeriodV);
				startActivity(intent);
			}
		});

		if (mainLayout != null) {
			// The width fills the parent and the height wraps the content.
			mainLayout.addView(button, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			boolean sensorOrientation = ((event.sensor.getType() == Sensor.TYPE_ORIENTATION));
			// Example: with the orientation sensor, a roll of -75 makes directionIsLeft true and
			// 75 makes directionIsRight true, and either one sets moveToHorizontalScene; a roll of
			// 30 meets neither 60-degree threshold, so nothing happens.
			boolean directionIsLeft = (-60 >= event.values[2]);
			boolean directionIsRight = (60 <= event.values[2]);
			boolean isLeftAndRight = directionIsLeft | directionIsRight; 
			boolean moveToHorizontalScene = (sensorOrientation)&(isLeftAndRight);	
			
			// Here the non-short-circuit & gives the same result as &&; the flag check stops
			// repeated launches while readings keep arriving during the tilt.
			if ((moveToHorizontalScene) & (!SampleActivity.mOnHorizontalView))
			{
				// Set before startActivity so the readings that follow are already blocked.
				SampleActivity.mOnHorizontalView = true;
				
				Intent intent = new Intent(getApplicationContext(), HorizontalViewActivity.class);
				
				if(getIntent() != null) {
					String selectedDateString = getIntent().getStringExtra("OPEN_DATE");
					if (!StringUtility.IsNullOrEmpty(selectedDateString)) {
						intent.putExtra("OPEN_DATE", selectedDateString);
					}
				}
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (mOrientationSensor != null) {
			// SENSOR_DELAY_GAME asks for a fast update rate so a tilt is caught quickly.
			mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onStop() {
		if(mOrientationSensor != null) {
			// unregisterListener(this) removes this listener from every sensor it was registered
			// for.
			mSensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if(mOrientationSensor != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onDestroy();
	}
}
