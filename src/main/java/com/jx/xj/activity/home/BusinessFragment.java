/*
 * Shows the business menu as a vertical list and opens a screen for each tapped entry. onCreate
 * reads the logged-in user's type from the application and loads either the teacher or the student
 * menu resource into a Menu. A JxMenuAdapter lists that Menu, with this fragment registered as its
 * click listener. onViewCreated attaches that adapter to the RecyclerView, and onItemClick maps
 * the tapped item's id to an activity to start, adding extras for the query and guide screens.
 */
package com.jx.xj.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jx.common.JxMenuAdapter;
import com.jx.common.MenuUtils;
import com.jx.xj.R;
import com.jx.xj.XjApplication;
import com.jx.xj.activity.common.ContentIndexActivity;
import com.jx.xj.activity.fee.FeeCardActivity;
import com.jx.xj.activity.fee.NoYskFeeActivity;
import com.jx.xj.activity.fee.OrderActivity;
import com.jx.xj.activity.fee.YskFeeActivity;
import com.jx.xj.activity.u8query.GzQueryActivity;
import com.jx.xj.activity.u8query.JKQueryActivity;
import com.jx.xj.activity.u8query.ProjectQueryActivity;
import com.jx.xj.common.Constants;
import com.jx.xj.common.MenuItemLineDecorator;
import com.jx.xj.common.OnItemClickListener;

/**
 * 菜单栏。
 *
 */

public class BusinessFragment extends Fragment implements OnItemClickListener<MenuItem> {

    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * Read once in onCreate, this value decides which menu resource is loaded.
     */
    private int mUserType;
    /**
     * Stays null when the user type is neither teacher nor student, and is then handed to the
     * adapter as null.
     */
    private Menu menu;

    private JxMenuAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        // getActivity() is available here because a fragment's onCreate runs after it is attached.
        mUserType = ((XjApplication) getActivity().getApplication()).getLoginUser().getUserType();

        // 2: 教师, 1: 学生
        if (mUserType == Constants.USER_TYPE_TEACHER) {
            menu = MenuUtils.getMenuItems(mContext, R.menu.navigation_business_teacher);
        } else if (mUserType == Constants.USER_TYPE_STUDENT) {
            menu = MenuUtils.getMenuItems(mContext, R.menu.navigation_business_student);
        }
        // The adapter is built before any view exists, so onViewCreated attaches this same
        // instance each time the view is recreated.
        mAdapter = new JxMenuAdapter(mContext, menu);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // 线性列表
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // onCreateView inflates a new RecyclerView each time, so adding one decorator per view
        // creation gives each list a single decorator.
        recyclerView.addItemDecoration(
                new MenuItemLineDecorator());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 菜单项点击监听。
     */
    @Override
    public void onItemClick(int position, MenuItem menuItem, View v) {
        // Item ids with no case below are ignored, so a menu entry without a case does nothing
        // when tapped.
        switch (menuItem.getItemId()) {
            case R.id.nav_bus_student_fee: {
                Intent intent = new Intent(getActivity(), YskFeeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_student_other_fee: {
                Intent intent = new Intent(getActivity(), NoYskFeeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_fee_card: {
                Intent intent = new Intent(getActivity(), FeeCardActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_student_order: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_gz_query: {
                Intent intent = new Intent(getActivity(), GzQueryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_project_query_personal: {
                Intent intent = new Intent(getActivity(), ProjectQueryActivity.class);
                // ProjectQueryActivity serves both the personal and the department entries, and
                // only the "queryType" extra differs: "个人" here and "部门" below.
                intent.putExtra("queryType", "个人");
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_project_query_bm: {
                Intent intent = new Intent(getActivity(), ProjectQueryActivity.class);
                intent.putExtra("queryType", "部门");
                startActivity(intent);
                break;
            }
            case R.id.nav_bus_jk_query: {
                Intent intent = new Intent(getActivity(), JKQueryActivity.class);
                // JKQueryActivity receives the same "个人" query type as the personal project query.
                intent.putExtra("queryType", "个人");
                startActivity(intent);
                break;
            }
            // This case has no braces, so its intent variable lives in the switch's own scope. It
            // is the only case without its own block.
            case R.id.nav_bus_finance_rules:
                Intent intent = new Intent(getActivity(), ContentIndexActivity.class);
                intent.putExtra("typeId", "001");
                intent.putExtra("typeName", "财务指南");
                startActivity(intent);
                break;
        }
    }
}
