/*
 * Fragment that renders given text as a QR code image and can close its host activity when the
 * image is tapped. Callers build it through newInstance, which stores both values in the arguments
 * bundle. onCreate reads them back, and onActivityCreated draws the code once the layout has been
 * inflated.
 */
package com.jx.xj.activity.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.jx.xj.R;
import com.zxing.encoding.EncodingHandler;

public class ShowBarcodeFragment extends Fragment {
    private static final String ARG_PARAM1 = "barcodeContent";
    private static final String ARG_PARAM2 = "clickCloseActivity";

    private String mBarcodeContent;
    /**
     * Defaults to false, so a fragment created without arguments never closes the activity on tap.
     */
    private Boolean mClickCloseActivity = false;

    public ShowBarcodeFragment() {

    }

    public static ShowBarcodeFragment newInstance(String barcodeContent, Boolean clickCloseActivity) {
        ShowBarcodeFragment fragment = new ShowBarcodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, barcodeContent);
        args.putBoolean(ARG_PARAM2, clickCloseActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the bare constructor was used; the content then stays
        // null.
        if (getArguments() != null) {
            mBarcodeContent = getArguments().getString(ARG_PARAM1);
            mClickCloseActivity = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_barcode, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The image view is looked up through the host activity's view hierarchy, after
            // onCreateView has inflated this fragment's layout.
            ImageView qrImgImageView = (ImageView)getActivity().findViewById(R.id.iv_qr_image);
            // The code is drawn with a size argument of 350. An encoding failure is only printed
            // and leaves the image empty.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(mBarcodeContent, 350);
            qrImgImageView.setImageBitmap(qrCodeBitmap);

            if(mClickCloseActivity){
                qrImgImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
