/*
 * Lays out the service-benefits comparison: a header row of column titles above a horizontally
 * scrolling RecyclerView of identity rows. IdentityAdapter binds each IdentityDescVO into a
 * BenefitsViewHolder, showing identity, space, share, recovery and price. The selected state lives
 * on the data items themselves: selectSpace marks which rows match a space value and asks the list
 * to rebind, and onBindViewHolder turns each item's flag into the row's selected state.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.CloudCardListSelectedItemLinearLayout;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;

import java.util.List;

/**
 * <p>**功能说明：**服务权益分组布局</p>
 */
public class CloudPayPackageBenefitsGroupLayout extends CloudCardListSelectedItemLinearLayout {

    public final TextView titleView;
    //身份
    public final TextView identityView;
    //空间
    public final TextView spaceView;
    //共享
    public final TextView shareView;
    //可恢复
    public final TextView recoveryView;
    //价格
    public final TextView priceView;

    public final RecyclerView benefitsList;

    public final LinearLayoutManager layoutManager;

    public String selectedIdentity;

    public CloudPayPackageBenefitsGroupLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayPackageBenefitsGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayPackageBenefitsGroupLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.cloudkit_layout_pay_package_benefits_group, this);
        titleView = findViewById(android.R.id.title);
        identityView = findViewById(R.id.tv_identity);
        spaceView = findViewById(R.id.tv_space);
        shareView = findViewById(R.id.tv_share);
        recoveryView = findViewById(R.id.tv_recovery);
        priceView = findViewById(R.id.tv_price);

        benefitsList = findViewById(R.id.rv_list);
        // A horizontal, non-reversed layout manager makes the identity rows scroll sideways.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        benefitsList.setLayoutManager(layoutManager);

    }


    /**
     * Adapter over the identity list it was given; selection is read from each item's selected
     * flag at bind time.
     */
    public static final class IdentityAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<CloudSpaceProductResponse.IdentityDescVO> identityList;

        public IdentityAdapter(List<CloudSpaceProductResponse.IdentityDescVO> identityList) {
            this.identityList = identityList;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates BenefitsViewHolder.
            BenefitsViewHolder benefitsViewHolder = (BenefitsViewHolder) holder;
            CloudSpaceProductResponse.IdentityDescVO data = identityList.get(position);
            // The row's tag is its space string, which is the same value selectSpace matches
            // against.
            benefitsViewHolder.itemView.setTag(data.getSpace());
            benefitsViewHolder.identityView.setText(data.getIdentity());
            benefitsViewHolder.spaceView.setText(data.getSpace());
            benefitsViewHolder.shareView.setText(data.getShare());
            benefitsViewHolder.recoveryView.setText(data.getRecovery());
            benefitsViewHolder.priceView.setText(data.getPrice());
            // Applying the flag on every bind keeps recycled rows from showing the selection of
            // the item they displayed before.
            benefitsViewHolder.itemView.setSelected(data.isSelected());
        }

        @Override
        public int getItemCount() {
            return identityList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cloudkit_view_pay_package_benefits, parent, false);
            return new BenefitsViewHolder(view);
        }

        /**
         * Marks every item whose space equals the argument and clears all others. TextUtils.equals
         * makes a null space match items with a null space, and several items sharing one space
         * are all selected. The notify call covers every position so each row rebinds its selected
         * state.
         */
        public final void selectSpace(String space) {
            for (CloudSpaceProductResponse.IdentityDescVO identity : identityList) {
                identity.setSelected(TextUtils.equals(identity.getSpace(), space));
            }
            notifyItemRangeChanged(0, identityList.size());
        }
    }

    /**
     * Holds the five text cells of one identity row, looked up once when the holder is created.
     */
    public static final class BenefitsViewHolder extends RecyclerView.ViewHolder {

        //身份
        public final TextView identityView;
        //空间
        public final TextView spaceView;
        //共享
        public final TextView shareView;
        //可恢复
        public final TextView recoveryView;
        //价格
        public final TextView priceView;

        public BenefitsViewHolder(@NonNull View itemView) {
            super(itemView);
            identityView = itemView.findViewById(R.id.tv_identity);
            spaceView = itemView.findViewById(R.id.tv_space);
            shareView = itemView.findViewById(R.id.tv_share);
            recoveryView = itemView.findViewById(R.id.tv_recovery);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }

}
