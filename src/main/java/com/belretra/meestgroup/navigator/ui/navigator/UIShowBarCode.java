/*
 * Shows the sender number of a shipment passed in the starting intent as a CODE_128 barcode,
 * turned 90 degrees, under an action bar titled with that number. The back action returns
 * RESULT_OK with RETURN_ACTION set to 100.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.markupartist.android.widget.ActionBar;

public class UIShowBarCode extends myActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uishowbarcode);
    ImageView imageView = (ImageView) findViewById(R.id.barcode);
    // The shipment must be put into the intent as a Serializable under this exact key, spelling
    // included.
    Shipments currentShipment = (Shipments) this.getIntent().getExtras().getSerializable("SHIPMENST");

    ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title) + " " + currentShipment.getNumberShipmentsSender());
    actionBar.setHomeAction(new HomeAction());

    String text = currentShipment.getNumberShipmentsSender();
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try {
      // The barcode is encoded at 400 by 200; after the 90 degree turn the shown image is 200 wide
      // and 400 tall.
      final int width = 400;
      final int height = 200;

      BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.CODE_128,width, height);
      BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
      Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
      imageView.setImageBitmap(RotateBitmap(bitmap, 90));

    } catch (WriterException e) {
      e.printStackTrace();
    }
  }

  /**
   * Rotates about the origin with a matrix; createBitmap sizes and shifts the result to fit the
   * rotated bounds, so a 90 degree turn swaps width and height, and the true flag filters pixels
   * while transforming.
   */
  public static Bitmap RotateBitmap(Bitmap source, float angle)
  {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }


  private class HomeAction implements ActionBar.Action {

    public void performAction(View view) {
      Intent MyoutIntent = new Intent();
      MyoutIntent.putExtra("RETURN_ACTION", 100);
      setResult(Activity.RESULT_OK, MyoutIntent);
      finish();
    }

    public int getDrawable() {
      return R.drawable.ic_action_back;
    }
  }
}
