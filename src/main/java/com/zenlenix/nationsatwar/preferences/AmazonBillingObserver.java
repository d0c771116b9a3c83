/*
 * Receives purchasing SDK callbacks for the DashBoard activity and passes each response to its own
 * AsyncTask, whose doInBackground does the handling. When the SDK reports it is available, a
 * user-ID request is started, and a successful reply stores the ID in currentUser. Later purchase
 * and purchase-update responses are checked against that ID. A successful consumable purchase
 * makes the activity send an update request and show a response message. Item data responses are
 * only logged.
 */
package com.zenlenix.nationsatwar.preferences;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.zenlenix.nationsatwar.activities.DashBoard;

import java.util.Map;

public class AmazonBillingObserver extends BasePurchasingObserver
{

    /**
     * Serves as the context passed to the base observer, as the source of per-user shared
     * preferences, and as the target that sends purchase updates and shows messages.
     */
    private final DashBoard baseActivity;

    /**
     * Preference key for the stored purchase-updates offset of a user; the shown code only reads
     * it.
     */
    private final String OFFSET = "offset";

    private final String TAG = "AmazonBillingObserver";
    /**
     * Null until a successful user-ID response arrives, and replaced whenever a purchase arrives
     * for a different user.
     */
    private String currentUser;

    public AmazonBillingObserver(DashBoard baseActivity2)
    {
        super(baseActivity2);
        baseActivity = baseActivity2;
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse)
    {
        Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
        // GetUserIdAsyncTask checks the status and stores the ID.
        new GetUserIdAsyncTask().execute(getUserIdResponse);
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataRequestResponse)
    {
        Log.v(TAG, "onItemDataResponse recieved");
        Log.v(TAG, "ItemDataRequestStatus" + itemDataRequestResponse.getItemDataRequestStatus());
        Log.v(TAG, "ItemDataRequestId" + itemDataRequestResponse.getRequestId());
        new ItemDataAsyncTask().execute(itemDataRequestResponse);

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
    {
        Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        purchaseResponse.getRequestId();
        new PurchaseAsyncTask().execute(purchaseResponse);
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
    {
        Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
        Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
        Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
        new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode)
    {
        Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        // Starts the chain: the user-ID response sets currentUser, which purchase handling
        // compares against.
        PurchasingManager.initiateGetUserIdRequest();
    }


    /**
     * Sets currentUser and returns true only for a SUCCESSFUL status. Any other status logs the
     * failure and returns false, leaving the previous user in place.
     */
    private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(GetUserIdResponse... params)
        {
            final GetUserIdResponse getUserIdResponse = (GetUserIdResponse) params[0];
            if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
            {
                final String userId = getUserIdResponse.getUserId();
                setCurrentUser(userId);
            }
            else
            {
                Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
        }
    }


    private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void>
    {
        @Override
        protected Void doInBackground(ItemDataResponse... params)
        {
            ItemDataResponse itemDataRequestResponse = (ItemDataResponse) params[0];
            // SUCCESSFUL and SUCCESSFUL_WITH_UNAVAILABLE_SKUS both go on to log the item data, the
            // latter after listing each unavailable SKU. FAILED and any other status return
            // without logging items.
            switch (itemDataRequestResponse.getItemDataRequestStatus())
            {
                case SUCCESSFUL:
                    break;
                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    for (final String unavailableSku : itemDataRequestResponse.getUnavailableSkus())
                    {
                        Log.v(TAG, "Unavailable SKU:" + unavailableSku);
                    }
                    break;
                case FAILED:
                default:
                    return null;
            }

            final Map<String, Item> items = itemDataRequestResponse.getItemData();
            for (final String key : items.keySet())
            {
                final Item item = items.get(key);
                Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
            }

            return null;
        }
    }


    private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(PurchaseResponse... params)
        {
            PurchaseResponse purchaseResponse = params[0];
            final String currentUserId = getCurrentUser();
            // A different user made this purchase: switch to them and fetch their purchase updates
            if (!purchaseResponse.getUserId().equals(currentUserId))
            {
                // If currentUser is still null because no user-ID response has succeeded yet,
                // equals returns false, so the purchase's user is adopted here too.
                setCurrentUser(purchaseResponse.getUserId());
                // Reads the offset from a preferences file named after the user ID in mode 0. With
                // nothing stored, Offset.BEGINNING is used, so a user seen for the first time (say
                // "u2") gets updates from the start.
                PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(baseActivity.getSharedPreferences(getCurrentUser(), 0).getString(OFFSET, Offset.BEGINNING.toString())));
            }

            // ALREADY_ENTITLED returns true without sending anything, and FAILED and INVALID_SKU
            // return false. A status not listed here leaves the switch and also returns false.
            switch (purchaseResponse.getPurchaseRequestStatus())
            {
                case SUCCESSFUL:
                    final Receipt receipt = purchaseResponse.getReceipt();
                    switch (receipt.getItemType())
                    {
                        // Only consumable receipts reach the activity. The SKU and the purchase
                        // request ID are sent with two empty strings and Constants.isFromDialog,
                        // and then the response message is shown. Both calls run on the AsyncTask
                        // background thread.
                        case CONSUMABLE:
                            final String requestid = purchaseResponse.getRequestId();
                            final String sku = receipt.getSku();
                            baseActivity.sendUpdateRequest(sku, requestid, "", "", Constants.isFromDialog);
                            baseActivity.showResponseMsg();
                            break;
                        // Entitled and subscription receipts do nothing beyond the receipt log
                        // that follows.
                        case ENTITLED:
                        case SUBSCRIPTION:
                    }
                    printReceipt(purchaseResponse.getReceipt());
                    return true;
                case FAILED:
                case INVALID_SKU:
                    return false;
                case ALREADY_ENTITLED:
                    return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
        }
    }

    /**
     * Validates a purchase-updates response and returns true only when it belongs to the current
     * user and succeeded.
     */
    private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(PurchaseUpdatesResponse... params)
        {
            PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];
            final String currentUserId = getCurrentUser();
            // A response for a user other than currentUser is rejected before its status is looked
            // at. This includes every response while currentUser is null.
            if (!purchaseUpdatesResponse.getUserId().equals(currentUserId))
            {
                return false;
            }

            switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus())
            {
                case SUCCESSFUL:
                    break;
                // FAILED and any status other than SUCCESSFUL return false.
                case FAILED:
                default:
                    return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
        }
    }

    /**
     * Called only after a SUCCESSFUL purchase, for every item type.
     */
    private void printReceipt(final Receipt r)
    {
        Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", r.getItemType(), r.getSku(), r.getSubscriptionPeriod()));
    }

    /**
     * Both purchase tasks read this to decide whether a response belongs to the tracked user.
     */
    public String getCurrentUser()
    {
        return currentUser;
    }


    /**
     * Called from the user-ID and purchase tasks inside doInBackground, so it is written from
     * background threads.
     */
    public void setCurrentUser(String currentUser)
    {
        this.currentUser = currentUser;
    }

}
