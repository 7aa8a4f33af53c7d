/*
 * Builds a vertical list when the view is created, from the GasDataBean that GasDataSetUtil finds
 * by the UUID stored in the arguments. Only the id travels in the Bundle; the data itself is
 * looked up. A missing bean gives an empty page. In each row, the bar and its rest split the width
 * by weights that add up to 1.
 */
package com.elvevia.igas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevia.igas.R;
import com.elvevia.igas.pojo.GasDataBean;
import com.elvevia.igas.utils.GasDataSetUtil;
import com.seltaza.igas.utils.StringUtils;

import java.util.UUID;

/**
 * One page of usage: a bar for each day or month, as long as its share of the page's largest
 * volume, with its date and volume.
 */
public class GasRecordFragment extends Fragment {

    public static GasRecordFragment newInstance(UUID gasId) {
        GasRecordFragment fragment = new GasRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("gasId", gasId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        // The arguments come from newInstance; a fragment created any other way has no arguments,
        // so this line would fail.
        GasDataBean bean = GasDataSetUtil.getGasData((UUID) getArguments().getSerializable("gasId"));
        if (bean == null) {
            return page;
        }
        // Starting at 0 means all-zero or negative volumes leave max at 0, and the weight step
        // below handles that case.
        double max = 0;
        for (String v : bean.getDataList()) {
            max = Math.max(max, StringUtils.parseDouble(v));
        }
        // dateList is read at the same index, so it must be at least as long as dataList.
        for (int i = 0; i < bean.getDataList().size(); i++) {
            View row = inflater.inflate(R.layout.item_gas_record, page, false);
            ((TextView) row.findViewById(R.id.gasDateTv)).setText(bean.getDateList().get(i));
            ((TextView) row.findViewById(R.id.gasValueTv)).setText(getString(R.string.gas_volume, bean.getDataList().get(i)));
            View bar = row.findViewById(R.id.gasBar);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
            // For example, volumes 2, 5 and 10 give max 10 and weights 0.2, 0.5 and 1.0; when max
            // is 0, every bar gets weight 0.
            lp.weight = max > 0 ? (float) (StringUtils.parseDouble(bean.getDataList().get(i)) / max) : 0;
            ((LinearLayout.LayoutParams) row.findViewById(R.id.gasBarRest).getLayoutParams()).weight = 1 - lp.weight;
            if (GasDataSetUtil.getUtils().isUseAnimation()) {
                // The bar starts at zero width and grows to its weighted size over 400 ms.
                bar.setScaleX(0);
                bar.animate().scaleX(1).setDuration(400);
            }
            page.addView(row);
        }
        return page;
    }
}
