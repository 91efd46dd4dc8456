package com.brineria.punchmemo.fingerpaint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brineria.punchmemo.FileNameUtil;
import com.brineria.punchmemo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drawing screen. From the editor (request 8) the user draws with a finger, picks the colour
 * with ColorPickerDialog and saves: the image goes to OnePunchNotes/paint under the save folder
 * and its file Uri comes back as the result's data. file_uri opens an earlier drawing to go on
 * with it; from a widget (VIEW_WIDGET_PAINT, VIEW_WIDGET_MAP) the given file is only shown.
 */
public class FingerPaint extends Activity implements ColorSelectionListener, View.OnClickListener {

  PaintView paintView;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.finger_paint);

	  String action = getIntent().getAction();
	  boolean viewOnly = "com.brineria.punchmemo.action.VIEW_WIDGET_PAINT".equals(action)
			  || "com.brineria.punchmemo.action.VIEW_WIDGET_MAP".equals(action);
	  Bitmap image = null;
	  String fileUri = getIntent().getStringExtra("file_uri");
	  if (fileUri != null) {
		  image = BitmapFactory.decodeFile(Uri.parse(fileUri).getPath());
	  }
	  paintView = new PaintView(this, image, !viewOnly);
	  ((FrameLayout) findViewById(R.id.layout_paint)).addView(paintView);

	  View buttons = findViewById(R.id.layout_paint_buttons);
	  buttons.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
	  findViewById(R.id.button_paint_color).setOnClickListener(this);
	  findViewById(R.id.button_paint_save).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
	  if (view.getId() == R.id.button_paint_color) {
		  new ColorPickerDialog(this, this, paintView.paint.getColor()).show();
	  } else {
		  save();
	  }
  }

  @Override
  public void onColorSelected(int color) {
	  paintView.paint.setColor(color);
  }

  /** Writes the drawing as a PNG and returns its file Uri to the caller. */
  final void save() {
	  File folder = new File(FileNameUtil.getSaveFolder(PreferenceManager.getDefaultSharedPreferences(this)), "OnePunchNotes/paint");
	  folder.mkdirs();
	  File file = new File(folder, new SimpleDateFormat("'PAINT'_yyyyMMdd_HHmmss").format(new Date()) + ".png");
	  try {
		  FileOutputStream out = new FileOutputStream(file);
		  paintView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		  out.close();
	  } catch (IOException e) {
		  Toast.makeText(this, R.string.paint_msg_save_failed, Toast.LENGTH_SHORT).show();
		  return;
	  }
	  setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	  finish();
  }

  /** A white canvas, or the given image, that strokes of the finger draw on. */
  static final class PaintView extends View {
	  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  private final Path path = new Path();
	  private final boolean editable;
	  private Bitmap image;
	  Bitmap bitmap;
	  private Canvas canvas;

	  PaintView(Context context, Bitmap image, boolean editable) {
		  super(context);
		  this.image = image;
		  this.editable = editable;
		  paint.setColor(Color.BLACK);
		  paint.setStyle(Paint.Style.STROKE);
		  paint.setStrokeWidth(6);
		  paint.setStrokeCap(Paint.Cap.ROUND);
	  }

	  @Override
	  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		  super.onSizeChanged(w, h, oldw, oldh);
		  if (bitmap == null && w > 0 && h > 0) {
			  bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			  canvas = new Canvas(bitmap);
			  canvas.drawColor(Color.WHITE);
			  if (image != null) {
				  canvas.drawBitmap(image, 0, 0, null);
			  }
		  }
	  }

	  @Override
	  protected void onDraw(Canvas c) {
		  if (bitmap != null) {
			  c.drawBitmap(bitmap, 0, 0, null);
		  }
		  c.drawPath(path, paint);
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
		  if (!editable || canvas == null) {
			  return false;
		  }
		  switch (event.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  path.moveTo(event.getX(), event.getY());
			  break;
		  case MotionEvent.ACTION_MOVE:
			  path.lineTo(event.getX(), event.getY());
			  break;
		  case MotionEvent.ACTION_UP:
			  path.lineTo(event.getX(), event.getY());
			  canvas.drawPath(path, paint);
			  path.reset();
			  break;
		  }
		  invalidate();
		  return true;
	  }
  }
}
