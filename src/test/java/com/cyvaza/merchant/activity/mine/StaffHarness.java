package com.cyvaza.merchant.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.merchant.ShopHarness;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.obdatia.networkapp.adapter.UltimatCommonAdapter;
import com.obdatia.networkapp.widget.CustomRecyclerView;

import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** The staff area's screens are lists: reading and tapping their rows. */
abstract class StaffHarness extends ShopHarness {

    /** Start data written with ' for ". */
    static String json(String text) {
        return text.replace('\'', '"');
    }

    static RecyclerView rows(Activity a, int listId) {
        return ((UltimateRecyclerView) a.findViewById(listId)).mRecyclerView;
    }

    static List<?> items(Activity a, int listId) {
        return ((UltimatCommonAdapter<?, ?>) rows(a, listId).getAdapter()).data;
    }

    /** The row at this position, scrolled into view. */
    static View row(Activity a, int listId, int position) {
        rows(a, listId).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows(a, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(Activity a, int listId, int position, int viewId) {
        return ((TextView) row(a, listId, position).findViewById(viewId)).getText().toString();
    }

    /** Pulls the list down to refresh it. */
    static void refresh(Activity a, int listId) {
        ((CustomRecyclerView) a.findViewById(listId)).onCustomRefreshListener.OnCustomRefresh(null);
    }

    /** Answers "是" in the dialog on screen, after checking its question. */
    static void confirm(String question) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
