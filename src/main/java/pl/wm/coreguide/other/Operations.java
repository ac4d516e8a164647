package pl.wm.coreguide.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.wm.coreguide.R;
import pl.wm.coreguide.main.GroupItem;
import pl.wm.coreguide.main.Item;

public class Operations {

	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Lowercase hex of the MD5 of the UTF-8 text, always 32 characters (leading zeros kept).
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("MD5 not available: " + e);
		} catch (IOException e) {
			throw new RuntimeException("UTF-8 not available: " + e);
		}
	}

	/**
	 * First line of a small asset text file as an int, or 0 when it is missing or not a number.
	 */
	public static int readAssetInt(AssetManager assets, String file) {
		int value = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(file)));
			String line = reader.readLine();
			reader.close();
			value = Integer.parseInt(line.trim());
		} catch (Exception e) {
		}
		return value;
	}

	public static <T> T[] concat(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Distance in km from current to the point; 0 when current is unknown.
	 */
	public static double getDistance(String latitude, String longitude, Location current) {
		if (current == null)
			return 0;
		float[] results = new float[1];
		Location.distanceBetween(current.getLatitude(), current.getLongitude(),
				getDoubleFromString(latitude), getDoubleFromString(longitude), results);
		return results[0] / 1000.0;
	}

	/**
	 * Point at the given distance (metres) and bearing (degrees) from point on a sphere. x is taken
	 * as the latitude and y as the longitude, so bearing 0 moves x and bearing 90 moves y.
	 */
	public static PointF calculateDerivedPosition(PointF point, double range, double bearing) {
		double lat1 = Math.toRadians(point.x);
		double lon1 = Math.toRadians(point.y);
		double angularDistance = range / EARTH_RADIUS;
		double trueCourse = Math.toRadians(bearing);

		double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance)
				+ Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(trueCourse));
		double lon2 = lon1 + Math.atan2(Math.sin(trueCourse) * Math.sin(angularDistance) * Math.cos(lat1),
				Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2));
		// normalise to -180..180
		lon2 = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI;

		return new PointF((float) Math.toDegrees(lat2), (float) Math.toDegrees(lon2));
	}

	/**
	 * Accepts a decimal comma; null, empty or bad text gives 0.
	 */
	public static double getDoubleFromString(String value) {
		if (value == null)
			return 0;
		try {
			return Double.parseDouble(value.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Points are separated by the letter "n", each one "longitude,latitude".
	 */
	private static List<LatLng> getPoints(String coordinates) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (coordinates == null || coordinates.length() == 0)
			return points;
		for (String point : coordinates.split("n")) {
			String[] position = point.split(",");
			if (position.length >= 2) {
				points.add(new LatLng(getDoubleFromString(position[1]), getDoubleFromString(position[0])));
			}
		}
		return points;
	}

	public static void addPointsToPolyline(String coordinates, PolylineOptions polylineOptions) {
		polylineOptions.addAll(getPoints(coordinates));
	}

	public static PolylineOptions getTrail(String coordinates) {
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(5);
		polylineOptions.color(Color.BLUE);
		addPointsToPolyline(coordinates, polylineOptions);
		return polylineOptions;
	}

	/**
	 * Outline (no fill) of the community boundary or an event frame, same format as a trail. Null
	 * or empty text gives an empty polygon.
	 */
	public static PolygonOptions getLine(String route) {
		PolygonOptions polygonOptions = new PolygonOptions();
		polygonOptions.strokeWidth(3);
		polygonOptions.strokeColor(Color.RED);
		polygonOptions.fillColor(Color.TRANSPARENT);
		polygonOptions.addAll(getPoints(route));
		return polygonOptions;
	}

	/**
	 * The pin with the label drawn in its upper part, e.g. the number of a trail point.
	 */
	public static BitmapDescriptor getPinEvent(Bitmap pin, String label) {
		Bitmap bitmap = pin.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(bitmap.getWidth() / 2f);

		float x = bitmap.getWidth() / 2f;
		float y = bitmap.getHeight() * 0.4f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(label, x, y, paint);

		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Falls back to the app's gmina_latitude string when the given text is missing.
	 */
	public static double getLatCenterCommunity(Context context, String latitude) {
		if (latitude == null || latitude.length() == 0)
			latitude = context.getResources().getString(R.string.gmina_latitude);
		return getDoubleFromString(latitude);
	}

	/**
	 * Falls back to the app's gmina_longitude string when the given text is missing.
	 */
	public static double getLongCenterCommunity(Context context, String longitude) {
		if (longitude == null || longitude.length() == 0)
			longitude = context.getResources().getString(R.string.gmina_longitude);
		return getDoubleFromString(longitude);
	}

	/**
	 * Turn-by-turn navigation to the point; mode (e.g. "w" for walking) is optional. Without a
	 * navigation app the route opens in a maps web page.
	 */
	public static void startNavigation(String latitude, String longitude, String mode, Context context) {
		String uri = "google.navigation:q=" + latitude + "," + longitude;
		if (mode != null)
			uri += "&mode=" + mode;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude)));
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// largest power of two that keeps both sides at least the requested size
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Unpacks the zip file path+zipname (on disk) into path. Entries are written flat under their
	 * names. Returns false on the first IOException.
	 */
	public static boolean unpackZip(String path, String zipname) {
		try {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + zipname)));
			ZipEntry ze;
			byte[] buffer = new byte[8 * 1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				FileOutputStream fout = new FileOutputStream(path + ze.getName());
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static float pxFromDp(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Drawable id by name, 0 when there is none.
	 */
	public static int getImageFromResourceByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Several numbers separated by "," or ";" are put on separate lines.
	 */
	public static String getTextWithNewLines(String numbers) {
		StringBuilder text = new StringBuilder();
		for (String number : numbers.split("[,;]")) {
			if (number.trim().length() == 0)
				continue;
			if (text.length() > 0)
				text.append("\n");
			text.append(number.trim());
		}
		return text.toString();
	}

	/**
	 * "tel:" and the digits of the first number (a leading "+" kept), or null when there is no
	 * number of at least 3 digits.
	 */
	public static String getPhoneNumber(String numbers) {
		if (numbers == null)
			return null;
		String first = numbers.trim().split("[,;]")[0].trim();
		String digits = first.replaceAll("[^0-9]", "");
		if (digits.length() < 3)
			return null;
		return "tel:" + (first.startsWith("+") ? "+" : "") + digits;
	}

	/**
	 * Index among the non-section items of the list position.
	 */
	public static int getPositionObject(List<Item> items, int position) {
		int sections = 0;
		for (int i = 0; i < position; i++) {
			if (items.get(i).isSection())
				sections++;
		}
		return position - sections;
	}

	/**
	 * Index among all objects of the groups (in order) of the child in the group.
	 */
	public static int getPositionObjectExpandable(List<GroupItem> groups, int childPosition, int groupPosition) {
		int position = childPosition;
		for (int i = 0; i < groupPosition; i++) {
			position += groups.get(i).items.size();
		}
		return position;
	}
}
