/*
 * Waits the number of seconds given in the ad's action text, then dismisses the ad; non-numeric
 * text throws.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;

final class AdCloseTask implements Runnable { private final AdResponse ad; public final void run() { DialogUtil.waitSeconds(Integer.parseInt(this.ad.actionText)); AdScreen.dismissAd(this.owner); } private final AdScreen owner; AdCloseTask(AdScreen controller, AdResponse ad) { this.owner = controller; this.ad = ad; } }
