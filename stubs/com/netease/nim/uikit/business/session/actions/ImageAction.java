// Stands in for NIM UIKit's ImageAction (com.netease.nim.uikit.business.session.actions.ImageAction): picks an image
// and sends it as an image message.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.nimlib.sdk.msg.MessageBuilder;

public class ImageAction extends BaseAction {
    private static final int PICK_IMAGE = 1;

    public ImageAction() {
        // Android's gallery icon and an untitled string stand in for the photo icon and title that
        // UIKit's ImageAction uses.
        super(android.R.drawable.ic_menu_gallery, android.R.string.untitled);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        getActivity().startActivityForResult(intent, makeRequestCode(PICK_IMAGE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && (requestCode & 0xff) == PICK_IMAGE && uri != null) {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), uri.toString()));
        }
    }
}
