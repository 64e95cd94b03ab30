/*
 * Lists the dynamic faces known to DynamicFaceModel in a five-column grid of images at the bottom
 * of the screen. The list is read once in onCreate, copied, passed through the optional FaceFilter
 * and handed to the adapter. A tap on a face asks the model to send it and closes the dialog. The
 * filter must be set before the dialog is first shown, because onCreate is where it is applied.
 */
package com.dratavan.erban.ui.widget.face;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.room.face.DynamicFaceModel;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_library.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's dynamic faces in a five-column grid; a tap sends that face to the room and closes the
 * dialog. A FaceFilter set before show() may take faces out of the list.
 */
public class EmojiDialog extends BottomSheetDialog {

    /**
     * Optional; it is read only in onCreate, so setting it afterwards has no effect on the grid
     * already built.
     */
    private FaceFilter faceFilter;

    public EmojiDialog(@NonNull Context context) {
        super(context, R.style.ErbanBottomSheetDialog);
    }

    public void setFaceFilter(FaceFilter faceFilter) {
        this.faceFilter = faceFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_emoji);
        setCanceledOnTouchOutside(true);

        // The faces go into a new list, so the filter receives this list and not the one the model
        // returned. A null from the model leaves the grid empty.
        List<FaceInfo> faces = new ArrayList<>();
        if (DynamicFaceModel.get().getFaceInfos() != null) {
            faces.addAll(DynamicFaceModel.get().getFaceInfos());
        }
        // The filter may return a different list. A null result is allowed, because getItemCount
        // then reports zero items.
        if (faceFilter != null) {
            faces = faceFilter.filter(faces);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(new FaceAdapter(faces));
    }

    /**
     * Binds a fixed list of faces to image cells, with one click listener per cell.
     */
    private class FaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FaceInfo> faces;

        FaceAdapter(List<FaceInfo> faces) {
            this.faces = faces;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each cell spans its column and is 60dp tall; CENTER_INSIDE keeps the face inside it
            // without enlarging it.
            int size = DensityUtil.dip2px(parent.getContext(), 60);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FaceInfo faceInfo = faces.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // The face's first animation frame stands for it in the grid.
            Glide.with(imageView.getContext())
                    .load(faceInfo.getFacePath(faceInfo.getAnimationIndexStart()))
                    .into(imageView);
            // The listener is set again on every bind, so a recycled cell always sends the face it
            // currently shows.
            imageView.setOnClickListener(v -> {
                DynamicFaceModel.get().sendFace(faceInfo);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            // Zero for a null list covers a filter that returned null.
            return faces == null ? 0 : faces.size();
        }
    }

    public interface FaceFilter {
        List<FaceInfo> filter(List<FaceInfo> items);
    }
}
