/*
 * Abstract booking detail screen: initView inflates the detail layout and binds every field view.
 * The subclass's fillData then fills those fields and may call loadMaskCard, which turns the
 * booking password into a QR bitmap in the layout's image view.
 */
package com.wellebex.lib.activity.gh;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.object.RegisterData;

/**
 * Booking detail screen: label/value rows (the *2 views are labels) that subclasses fill, and the
 * booking credential as a QR image.
 */
public abstract class RegisterDetailActivity extends BaseActivity2 {

	protected View lytDoctor;
	protected TextView textCredence, textName, textName2, textPhone, textPhone2, textXdTime, textCard,
			textCard2, textTime2, textSex, textSex2, textDepartment, textDepartment2, textStatus;

	@Override
	protected void initView() {
		// Replaces the default plain layout; the fields below are only valid after this runs,
		// which the base does before fillData.
		addMainView(R.layout.activity_register_detail);
		lytDoctor = findViewById(R.id.reg_detail_doctor_layout);
		textCredence = findViewById(R.id.reg_detail_credence);
		textName = findViewById(R.id.reg_detail_name);
		textName2 = findViewById(R.id.reg_detail_name2);
		textPhone = findViewById(R.id.reg_detail_phone);
		textPhone2 = findViewById(R.id.reg_detail_phone2);
		textXdTime = findViewById(R.id.reg_detail_xd_time);
		textCard = findViewById(R.id.reg_detail_card);
		textCard2 = findViewById(R.id.reg_detail_card2);
		textTime2 = findViewById(R.id.reg_detail_time2);
		textSex = findViewById(R.id.reg_detail_sex);
		textSex2 = findViewById(R.id.reg_detail_sex2);
		textDepartment = findViewById(R.id.reg_detail_department);
		textDepartment2 = findViewById(R.id.reg_detail_department2);
		textStatus = findViewById(R.id.reg_detail_status);
	}

	/** Shows the booking credential (password) as a QR code; nothing when it is empty. */
	protected void loadMaskCard(RegisterData reg) {
		String password = reg.getPassword();
		// A null or empty password leaves the QR image unchanged.
		if (TextUtils.isEmpty(password))
			return;
		try {
			// Requests a 300 by 300 matrix; the loop reads its actual width and height instead of
			// assuming them.
			BitMatrix matrix = new QRCodeWriter().encode(password, BarcodeFormat.QR_CODE, 300, 300);
			int w = matrix.getWidth(), h = matrix.getHeight();
			int[] pixels = new int[w * h];
			// Fills the pixels row by row: with w = 300, the cell x = 5, y = 2 lands at index 2 *
			// 300 + 5 = 605; set cells are black, the others white.
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.reg_detail_qr_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encoding failure the stack trace is printed and no image is set.
			e.printStackTrace();
		}
	}
}
