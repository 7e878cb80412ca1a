/*
 * Shows one attachment in a PhotoView and offers follow-up actions for it. The key given to
 * newInstance travels in the arguments, onCreate loads the GDBodyPart from it, and onCreateView
 * draws the part's local file. The forward button opens a dialog to toggle the collected flag,
 * save the image to the system gallery after a storage permission check, or start a new mail with
 * the part attached. Without a valid key bodyPart stays null, no image is drawn and the forward
 * button does nothing.
 */
package com.sina.mail.controller.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import c.e.a.b_2;
import c.e.a.c.d_2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.i;
import com.github.chrisbanes.photoview.PhotoView;
import com.sina.mail.MailApp;
import com.sina.mail.controller.ActionRouter;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.controller.privacy.PermissionHelper;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.proxy.AttachmentProxy;
import com.sina.mail.model.proxy.MessageProxy;
import com.sina.mail.util.FileUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AttPreviewFragment extends Fragment implements View.OnClickListener {
    private static String ARG_PKEY = "pKey";
    private ImageButton cancelButton;
    private ImageButton forwardButton;
    private PhotoView photoView;

    private GDBodyPart bodyPart;


    public AttPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * The key is stored in the arguments rather than in a field, so it survives the fragment being
     * recreated.
     */
    public static AttPreviewFragment newInstance(long pKey) {
        AttPreviewFragment fragment = new AttPreviewFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PKEY, pKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // Only keys above -1 are loaded; the -1 default from a missing argument leaves
            // bodyPart null.
            long pkey = getArguments().getLong(ARG_PKEY, -1);
            if (pkey > -1) {
                bodyPart = MailApp.getInstance().getDaoSession().getGDBodyPartDao().load(pkey);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_att_preview, container, false);

        photoView = rootView.findViewById(R.id.pv_att_preview_image);

        cancelButton = rootView.findViewById(R.id.btn_att_preview_cancel);
        cancelButton.setOnClickListener(this);

        forwardButton = rootView.findViewById(R.id.btn_att_preview_forward);
        forwardButton.setOnClickListener(this);

        if (bodyPart != null) {

            // The image is drawn from FileUtils.getLocalPath, while saveImage reads the part's
            // getAbsolutePath.
            i.a(this)
                    .a(FileUtils.getLocalPath(bodyPart))
                    .a(photoView)
            ;
        }


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_att_preview_cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_att_preview_forward:
                if (bodyPart == null) {
                    break;
                }
                List<String> strings = new ArrayList<>();
                // The first label follows the current collected state, so the same entry either
                // adds or removes the part.
                strings.add(bodyPart.isCollected() ? "取消收藏" : "添加到收藏");
                strings.add(getString(R.string.save_to_album));
                strings.add("作为附件发送");

                // getActivity is cast to BaseActivity, so this fragment must be hosted by one for
                // the dialog to be shown.
                BaseActivity activity = (BaseActivity) getActivity();
                MaterialDialog.e_2 builder = new MaterialDialog.e_2(getContext());
                builder.e("将附件");
                builder.b("取消");
                builder.b(false);
                builder.a(strings);
                builder.a(new MaterialDialog.h_2() {
                    @Override
                    public void a(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Positions 0, 1 and 2 follow the order in which strings was filled above,
                        // so the list and these checks must change together.
                        if (position == 0) {
                            // The new flag is the opposite of the current one, and the toast
                            // reuses the chosen label text.
                            AttachmentProxy.getInstance().setCollected(bodyPart, !bodyPart.isCollected(), true);
                            Toast.makeText(getActivity(), "附件" + text + "成功", Toast.LENGTH_SHORT).show();

                        } else if (position == 1) {
                            saveImage(bodyPart);

                        } else if (position == 2) {

                            List<GDBodyPart> parts = new ArrayList<>();
                            parts.add(bodyPart);
                            // The message is created with a list holding only this part, so the
                            // new mail starts with it attached.
                            GDMessage message = MessageProxy.getInstance().createMessage(parts, null);

                            Intent intent = ActionRouter.ComposeIntentFactory.createComposeIntent(message, "actionWriteNewMail");

                            ((BaseActivity) getActivity()).navigateWithRequestCode(intent, 0);
                            getActivity().overridePendingTransition(0, 0);

                        }
                    }
                });
                activity.showDialog(builder.c());
                break;
            default:
                break;
        }
    }


    /**
     * part is final so the permission callback can capture it.
     */
    private void saveImage(final GDBodyPart part) {

        b_2.a(this).a(PermissionHelper.INSTANCE.storagePermissionRequest()).a(new d_2() {
            @Override
            public void a(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                // With all permissions granted, the file at getAbsolutePath is inserted into the
                // MediaStore images with the part's name as title and an empty description; a null
                // return and a FileNotFoundException both show the failure toast.
                if (allGranted) {
                    try {
                        // The success toast appears only if the insert returns a location without
                        // FileNotFoundException.
                        if (MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), part.getAbsolutePath(), part.getName(), "") != null) {
                            Toast.makeText(getActivity(), "图片已经保存到系统相册", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "图片保存到系统相册失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (FileNotFoundException e) {
                        Toast.makeText(getActivity(), "图片保存到系统相册失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // If any permission is denied, nothing is saved and a dialog with
                    // permission_storage_denied is shown instead.
                    PermissionHelper.INSTANCE.showPermissionDialog((BaseActivity) requireActivity(), R.string.permission_storage_denied);
                }
            }
        });
    }


}
