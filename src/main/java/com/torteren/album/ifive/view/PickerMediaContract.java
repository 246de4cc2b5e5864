/*
 * Starts PickerMediaActivity with the request parameters and the picker data as extras, and turns
 * the returned intent into a PickerMediaResult that carries a request code and any picked items.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torteren.album.ifive.activity.PickerMediaActivity;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.PickerMediaResult;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * The picker hands the request code back with its result; this copy from the latest
     * createIntent stands in for a result without one, and with null input it stays 1001.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        // With null input the intent has no extras, and the request code stored by the previous
        // call is kept.
        if (input != null) {
            requestCode = input.getRequestCode();
            intent.putExtra("PickerMediaOptions", input);
            intent.putExtra("PickerMedia", input.getPickerData());
        }
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        // The code comes from the returned intent's "requestCode" extra, falling back to the
        // stored one when the intent is null or lacks that extra.
        PickerMediaResult result = new PickerMediaResult(intent == null ? requestCode : intent.getIntExtra("requestCode", requestCode));
        // Items are read only on RESULT_OK with an intent present, otherwise the result carries
        // just the request code.
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // The items are read from the same "PickerMediaOptions" key under which createIntent
            // stores the parameter object.
            ArrayList data = intent.getParcelableArrayListExtra("PickerMediaOptions");
            // A missing or empty list leaves the result with no data added.
            if (null != data && data.size() > 0) {
                result.addData(data);
            }
        }
        return result;
    }
}
