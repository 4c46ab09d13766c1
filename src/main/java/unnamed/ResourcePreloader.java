package unnamed;

import com.taltavik.platform.DialogUtil;

final class ResourcePreloader implements Runnable { private final AdResponse job; ResourcePreloader(JobController controller, AdResponse resp) { this.job = resp; } public final void run() { for (int i = 0; i < this.job.beacons.length; i++) try { if ((this.job.beacons[i].indexOf(".jpg") == -1) && (this.job.beacons[i].indexOf(".png") == -1) && (this.job.beacons[i].indexOf(".gif") == -1)) { DialogUtil.sendRequest(this.job.beacons[i], null); } else { DialogUtil.loadRemoteImage(this.job.beacons[i]); } } catch (Exception ex) { ex.printStackTrace(); } } }
