/*
 * Reports views of an ad by requesting each of its beacon URLs in turn.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;

/**
 * A URL containing .jpg, .png or .gif is fetched as an image, any other as a GET; each failure is
 * printed and the loop goes on.
 */
final class AdBeaconTask implements Runnable { private final AdResponse ad; AdBeaconTask(AdScreen controller, AdResponse ad) { this.ad = ad; } public final void run() { for (int i = 0; i < this.ad.beacons.length; i++) try { if ((this.ad.beacons[i].indexOf(".jpg") == -1) && (this.ad.beacons[i].indexOf(".png") == -1) && (this.ad.beacons[i].indexOf(".gif") == -1)) { DialogUtil.sendRequest(this.ad.beacons[i], null); } else { DialogUtil.loadRemoteImage(this.ad.beacons[i]); } } catch (Exception ex) { ex.printStackTrace(); } } }
