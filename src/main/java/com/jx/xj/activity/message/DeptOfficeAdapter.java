/*
 * Binds a list of bas_deptOffice records to row_dept_office rows, showing each office's name and
 * phone number in list order. onCreateViewHolder inflates a row into an OfficeHolder that caches
 * both text views, and onBindViewHolder copies the record at the position into them.
 */
package com.jx.xj.activity.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.data.entity.baseData.bas_deptOffice;
import com.jx.xj.data.entity.message.sys_attachment;

import java.util.List;

public class DeptOfficeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so each new adapter replaces the context that every instance inflates rows with.
     */
    private static Context mContext;
    private List<bas_deptOffice> mOffices;

    public DeptOfficeAdapter(Context context, List<bas_deptOffice> offices) {
        mContext = context;
        mOffices = offices;
    }

    public void setOnItemClickListener(OnItemClickListener<sys_attachment> listener) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new DeptOfficeAdapter.OfficeHolder(inflater.inflate(R.layout.row_dept_office, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeptOfficeAdapter.OfficeHolder officeHolder = (DeptOfficeAdapter.OfficeHolder) holder;
        final bas_deptOffice model = mOffices.get(position);
        officeHolder.bindData(model);
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list handed to the constructor, which is kept as that
        // same list object.
        return mOffices.size();
    }

    static class OfficeHolder extends RecyclerView.ViewHolder {
        TextView office_name;
        TextView office_phone;

        public OfficeHolder(View itemView) {
            super(itemView);
            office_name = (TextView) itemView.findViewById(R.id.office_name);
            office_phone = (TextView) itemView.findViewById(R.id.office_phone);
        }

        void bindData(bas_deptOffice model) {

            office_name.setText(model.getOfficeName());
            office_phone.setText(model.getPhone());
        }
    }

}
