/*
 * Shows a floating dialog that lists the labels held in the NewMailButtonConfig singleton, placed
 * by the gravity and x/y offsets passed to newInstance. The adapter and the click handler read the
 * singleton on every bind and every tap, so refreshLabels only has to re-notify the adapter after
 * the list changes. Tapping a label passes its type and position to the singleton's listener and
 * closes the dialog. Any dismissal is reported to a DismissListener, taken from the parent
 * fragment or, when there is none, from the host context.
 */
package com.sina.mail.controller.maillist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.mail.enterprise.R;

import java.util.List;

public class FabLabelDialogFragment extends AppCompatDialogFragment {

    private DismissListener dismissListener;

    private LabelAdapter labelAdapter;

    interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the host. Whichever one is used must implement
        // DismissListener, or the cast throws ClassCastException.
        Fragment parent = getParentFragment();
        if (parent != null) {
            this.dismissListener = (DismissListener) parent;
        } else {
            this.dismissListener = (DismissListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new AppCompatDialog(getContext(), R.style.fab_label_dialog);
        // Touching outside cancels the dialog, and that in turn reaches onDismiss below.
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fab_label_dialog, container, false);
    }

    @Override
    public void onDetach() {
        // Clearing the listener before super means a dismissal after detach skips the callback
        // instead of calling back into the old parent.
        this.dismissListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // Arguments are set only by newInstance, so this fragment must be created through it for
        // the window setup below to find its gravity and offsets.
        Bundle bundle = getArguments();

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv_fab_label_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration starts with no extra space under the last label.
        rv.addItemDecoration(new CellDecoration(getContext()));
        labelAdapter = new LabelAdapter();
        rv.setAdapter(labelAdapter);

        Window window = getDialog().getWindow();
        if (window != null) {
            // x and y are offsets from the edges chosen by gravity. For example, gravity
            // BOTTOM|END with offsetX 16 and offsetY 80 places the dialog 16 px from the right
            // edge and 80 px from the bottom.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = bundle.getInt("gravity");
            layoutParams.x = bundle.getInt("offsetX");
            layoutParams.y = bundle.getInt("offsetY");
            window.setAttributes(layoutParams);
        }
    }

    public static FabLabelDialogFragment newInstance(int gravity, int offsetX, int offsetY) {
        FabLabelDialogFragment f = new FabLabelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gravity", gravity);
        bundle.putInt("offsetX", offsetX);
        bundle.putInt("offsetY", offsetY);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    void refreshLabels() {
        if (labelAdapter != null) {
            labelAdapter.notifyDataSetChanged();
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {

        final TextView labelText;
        final ImageView labelIcon;

        LabelViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_fab_label_item, parent, false));
            labelText = (TextView) itemView.findViewById(R.id.fab_label_text);
            labelIcon = (ImageView) itemView.findViewById(R.id.fab_label_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMailButtonConfig.OnLabelClickListener clickListener = NewMailButtonConfig.INSTANCE.getOnLabelClickListener();

                    // When no listener is registered, the tap is ignored and the dialog stays
                    // open.
                    if (clickListener != null) {
                        final int position = getAdapterPosition();
                        // NO_POSITION means the holder is no longer tied to an adapter item, for
                        // example while it is being removed, so there is no valid index into the
                        // list.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The position indexes the singleton list directly, so it refers to the
                        // right label only while that list matches what the adapter last bound.
                        clickListener.onLabelClick(NewMailButtonConfig.INSTANCE.getLabelList().get(position).labelType, position);
                        dismiss();
                    }
                }
            });

        }

    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {

        LabelAdapter() {
        }

        @Override
        public void onBindViewHolder(LabelViewHolder holder, int position) {
            NewMailButtonConfig.LabelConfig label = NewMailButtonConfig.INSTANCE.getLabelList().get(position);
            holder.labelText.setText(label.textResId);
            holder.labelIcon.setImageResource(label.iconResId);
        }

        @Override
        public int getItemCount() {
            List<NewMailButtonConfig.LabelConfig> list = NewMailButtonConfig.INSTANCE.getLabelList();
            // A null list is shown as an empty dialog.
            return list == null ? 0 : list.size();
        }

        @Override
        public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LabelViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }
    }
    
}
