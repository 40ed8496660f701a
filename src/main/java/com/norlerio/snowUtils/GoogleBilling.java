package com.norlerio.snowUtils;

import android.content.Context;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class GoogleBilling {
	
  	public IabHelper mIabHelper;  	
  	Context mContext;
  	GplusActivity mActivity;
  	int mCurSku = 0;
	
	String []mSku = {
		      "com.cat.dog1",
		      "com.cat.dog2",
		      "com.cat.dog3",
		      "com.cat.dog4",
		      "com.cat.dog5"
		};	
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		   
		public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				       
				if (mIabHelper == null) return;
				// Is it a failure?
		         if (result.isFailure()) {
		        	 GplusActivity.showDebug("Failed to query inventory: " + result);
		        	 return;
		         }
		         
		         GplusActivity.showDebug("Query inventory was successful.");
		                
		         // Consume the first owned item that is still pending
		         for(int i=0;i<mSku.length;i++)
		         {
		        	 Purchase _purchase= inventory.getPurchase(mSku[i]);
		        	 if (_purchase!=null && verifyDeveloperPayload(_purchase)) {
		        		 GplusActivity.showDebug("We have stuff " + mSku[i] + " Consuming it.");
		        		 mCurSku = i+1 ;
		        		 mIabHelper.consumeAsync(inventory.getPurchase(mSku[i]), mQueryConsumeFinished);
		        		 break;
		        	 }
		         }
		      }
        };   
  	
  	IabHelper.OnConsumeFinishedListener mQueryConsumeFinished = new IabHelper.OnConsumeFinishedListener() {
  		public void onConsumeFinished(Purchase purchase, IabResult result) {        		
  			GplusActivity.showDebug("mQueryConsumeFinished finished. Purchase: " + purchase + ", result: " + result);                
  			// if we were disposed of in the meantime, quit.      
  			if (mIabHelper == null) return;                
  			
  			if (result.isSuccess()) {
  				if(purchase.getSku().equals(mSku[mCurSku-1]))
  					GplusActivity.SendStuff(mCurSku, true);
  			}
  		}
  	};
  	
  	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
   		public void onConsumeFinished(Purchase purchase, IabResult result) {
   			
   			GplusActivity.showDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);
   			
   			// if we were disposed of in the meantime, quit.
   			if (mIabHelper == null) return; 
   			if (result.isSuccess()) {
   				// successfully consumed, so hand the item over to the game
   				
   				GplusActivity.showDebug( purchase.getSku()+"   "+mSku[mCurSku-1]);
   				if(purchase.getSku().equals(mSku[mCurSku-1])){
   	   				GplusActivity.showDebug( "in sku same ");
   					GplusActivity.SendStuff(mCurSku, false);	
   	   			} 				
   				
   			}
   		}
   	};   	
  	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){

		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase) {
			
			GplusActivity.showDebug("Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mIabHelper == null) return;
			  
			if (result.isFailure()) {
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// everything fine, consume purchase
			mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
  	

	// Verifies the developer payload of a purchase.
   	boolean verifyDeveloperPayload(Purchase p) {
   		String payload = p.getDeveloperPayload();      
   		/*   
   		* TODO: verify that the developer payload of the purchase is correct. It will be      
   		* the same one that you sent when initiating the purchase.
   		* WARNING: Locally generating a random string when starting a purchase and      
   		* verifying it here might seem like a good approach, but this will fail in the      
   		* case where the user purchases an item on one device and then uses your app on
   		* a different device, because on the other device you will not have access to the      
   		* random string you originally generated.
   		* So a good developer payload has these characteristics:
   		* 1. If two different users purchase an item, the payload is different between them,      
   		*    so that one user's purchase can't be replayed to another user.
   		* 2. The payload must be such that you can verify it even when the app wasn't the      
   		*    one who initiated the purchase flow (so that items purchased by the user on      
   		*    one device work on other devices owned by the user).
   		* Using your own server to store and verify developer payloads across app      
   		* installations is recommended.      
   		*/      
   		return true;  
   		
   	}
   	
	public GoogleBilling(Context ctx, String devkey)
	{
		mActivity = (GplusActivity)ctx;
		mContext = ctx.getApplicationContext();
		
		mIabHelper = new IabHelper(mContext, devkey);
		GplusActivity.showDebug("Starting setup.");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		   
			public void onIabSetupFinished(IabResult result) {
			             
				if (!result.isSuccess()) {
					// Oh noes, there was a problem. 
					mIabHelper = null;
					return;
				}
				           
				// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own. 
				if (mIabHelper!=null){
					GplusActivity.showDebug("Setup successful. Querying inventory.");
					mIabHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
				   
		});		
	}

	public void buyStuff(int _skuId)
	{
		if (mIabHelper!=null){
			if(!mIabHelper.mAsyncInProgress){
				mCurSku = _skuId;
				mIabHelper.launchPurchaseFlow(mActivity, mSku[_skuId-1], 10001, 
						mPurchaseFinishedListener, "");
			}
			   
	     }
		
	}

}
