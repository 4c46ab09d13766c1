/*
 * Tracks whether the in-app item is owned, using NPayManager for purchases and Preferences for
 * persistence. When iap_uid is absent the constructor stores a random one with iap_status "0", and
 * on each construction it sets GameMIDlet.iap if iap_status equals hashUid(iap_uid).
 * purchaseCompleted writes that value after a matching purchase, so ownership survives restarts.
 */
package unnamed;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Preferences;

import java.util.Random;

public class NPayIapManager extends BaseIapManager implements NPayListener {
	private String productId;
	private String[] extraProductIds;
    private static NPayManager payManager; 
	private boolean listenerReady;
	
	public NPayIapManager() {
		this.productId = "success-1";
		this.extraProductIds = new String[0];
		this.listenerReady = false;
		
		try {
			if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404") != -1) {
				this.productId = "success-1";
			} else if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405") != -1) {
				this.productId = "success-1";
			}
		} catch (Exception ex) {}
		
        // listenerReady becomes true only after the manager is created and this object is set as
        // its listener; both callbacks wait for it first.
        try {
            payManager = new NPayManager(GameMIDlet.instance);
            payManager.setNPayListener(this);
			this.listenerReady = true;
        } catch(Exception ex) {}

        try{
			if(Preferences.get("iap_uid")==null){
				Random aRandom = new Random(System.currentTimeMillis());
				aRandom.nextInt();
				aRandom.nextInt();
				aRandom.nextInt();
				Preferences.put("iap_uid",new Integer(Math.abs(aRandom.nextInt()))+"");
				Preferences.put("iap_status","0");
			}
			// iap_status holds a value derived from iap_uid once the item has been bought
			int serverUid = Integer.parseInt(Preferences.get("iap_uid"));
			boolean serverStatus = Preferences.get("iap_status").equals(""+hashUid(serverUid));
			if(serverStatus){
				GameMIDlet.iap= true ;
			}
        }
        catch(Exception ex){}
    }

    private void waitForListener(){
		while(!this.listenerReady)
			DialogUtil.sleep(500);
    }

    public void purchaseCompleted(PurchaseData purchaseData) {
		waitForListener();

        try {
            // Only statuses 0 and 2 count as success, and only a product equal to productId
            // unlocks the item; the stored status is recomputed from iap_uid so the next start
            // sees it.
            if(purchaseData.getStatus() == 0 || purchaseData.getStatus() == 2){

                if(purchaseData.getProductId().equals(productId)){
					GameMIDlet.iap= true ;
					int serverUid = Integer.parseInt(Preferences.get("iap_uid"));
					Preferences.put("iap_status",hashUid(serverUid)+"");
                } else {
                    for (int i = 0; i < this.extraProductIds.length; i++) {
                        if(purchaseData.getProductId().equals(extraProductIds[i])){

                        }
                    }
                }

            } else {

            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    public void productDataReceived(ProductData[] productDatas) {
        waitForListener();

        if(productDatas == null){
            System.out.println("Product data is null");
            return;
        }
    }

    /**
     * The result depends only on a, through long arithmetic in which each division truncates
     * toward zero.
     */
    private static long hashUid(long a) {
		long b = a / 3;
		b = b + 500;
		b = b - 445;
		b = b << 1;
		b = b / 3;
		b = b - 776;
        return b;
    }
}
