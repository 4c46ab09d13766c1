package unnamed;

import com.taltavik.platform.DialogUtil;

final class DelayedPlatformCall implements Runnable { private final AdResponse job; public final void run() { DialogUtil.performAction(Integer.parseInt(this.job.actionText)); JobController.dismissAd(this.owner); } private final JobController owner; DelayedPlatformCall(JobController controller, AdResponse resp) { this.owner = controller; this.job = resp; } }
