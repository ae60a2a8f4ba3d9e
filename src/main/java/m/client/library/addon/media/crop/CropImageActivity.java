package m.client.library.addon.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import m.client.android.library.core.utils.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crops the picture named by the "req-json-object" options (source, rect {x, y, width, height},
 * destination, callback) and finishes with the result JSON under "result" and the callback name under
 * "callback". Without a destination the cut is saved beside the source as <name>_crop.<ext>.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JSONObject result = new JSONObject();
		String callback = "";
		try {
			JSONObject options = new JSONObject(getIntent().getStringExtra("req-json-object"));
			callback = options.optString("callback");
			result = crop(options);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				result.put("status", "FAIL");
				result.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		Intent data = new Intent();
		data.putExtra("result", result.toString());
		data.putExtra("callback", callback);
		setResult(RESULT_OK, data);
		finish();
	}

	private JSONObject crop(JSONObject options) throws JSONException, IOException {
		String source = IOUtils.getRealPath(this, options.getString("source"));
		JSONObject rect = options.getJSONObject("rect");
		int x = rect.getInt("x");
		int y = rect.getInt("y");
		int width = rect.getInt("width");
		int height = rect.getInt("height");

		Bitmap bitmap = BitmapFactory.decodeFile(source);
		if (bitmap == null) {
			throw new IOException("Can't read " + source);
		}
		if (x < 0 || y < 0 || width <= 0 || height <= 0 || x + width > bitmap.getWidth() || y + height > bitmap.getHeight()) {
			throw new IOException("The rectangle leaves the picture.");
		}
		Bitmap cut = Bitmap.createBitmap(bitmap, x, y, width, height);

		String destination;
		if (options.has("destination")) {
			destination = IOUtils.getRealPath(this, options.getString("destination"));
		} else {
			int dot = source.lastIndexOf(".");
			destination = source.substring(0, dot) + "_crop" + source.substring(dot);
		}
		new File(destination).getParentFile().mkdirs();

		String lower = destination.toLowerCase();
		boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		try (FileOutputStream out = new FileOutputStream(destination)) {
			cut.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		}

		JSONObject result = new JSONObject();
		result.put("status", "SUCCESS");
		result.put("path", IOUtils.getRelativePathFromFullpath(destination));
		result.put("alias", IOUtils.getSchemeFromFullpath(destination));
		result.put("source", destination);
		result.put("fullpath", destination);
		return result;
	}
}
