/*
 * Lets a merchant view and edit up to five tiers, each pairing a spend amount with a discount
 * rate, then save them or reset them to none. On start the tiers are fetched with the stored token
 * and copied into two parallel arrays of five fields, cost_nums and discount_nums. The step
 * buttons, validation and submission all use those arrays, and index i in one always pairs with
 * index i in the other. Saving validates every field and then posts the nonzero tiers as a JSON
 * array. Resetting asks for confirmation, posts an empty array, and zeroes the fields only after
 * the server confirms. Each request shows a progress dialog and dismisses it on a response or on a
 * transport failure.
 */
package com.cyvaza.merchant.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.obdatia.networkapp.network.HttpUtils;
import com.obdatia.networkapp.network.PostParams;
import com.obdatia.networkapp.network.RespJSONObjectListener;
import com.obdatia.networkapp.utils.GsonTools;
import com.obdatia.networkapp.utils.SpUtil;
import com.obdatia.networkapp.utils.Utils;
import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;
import com.cyvaza.merchant.R;
import com.cyvaza.merchant.SimpleActivity;
import com.cyvaza.merchant.utils.SimpleUtils;
import com.cyvaza.merchant.vo.DiscountVo;
import com.cyvaza.merchant.vo.RespVo;
import com.cyvaza.merchant.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscountActivity extends SimpleActivity {
    @Override
    public void initBusiness() {
        new TitleBar(activity).setTitle("我的折率").back();
        // The arrays must be built here, after the injected fields exist and before query() runs,
        // because loadView, checkInfo and getRate all index tier i of both arrays together.
        cost_nums = new EditText[]{et_cost_num1, et_cost_num2, et_cost_num3, et_cost_num4, et_cost_num5};
        discount_nums = new EditText[]{et_discount_num1, et_discount_num2, et_discount_num3, et_discount_num4
            , et_discount_num5};
        query();
    }

    /**
     * Holds the tiers from the last successful fetch; only loadView reads it.
     */
    private List<DiscountVo> data;

    private void query() {
        showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/my_discount", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo<DiscountVo> respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // Both the outer success flag and the nested response must succeed; otherwise the
                // server's failure message is toasted and the fields keep their layout defaults.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    data = respVo.getListData(jsonObject, DiscountVo.class);
                    loadView();
                } else {
                    activity.toast(respVo.getFailedMsg());
                }
                // Runs after either branch, while doFailed covers a transport failure, so the
                // dialog is closed on every path.
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });
    }

    @Override
    public int setLayoutResID() {
        return R.layout.activity_mydiscount;
    }

    private EditText[] cost_nums;
    private EditText[] discount_nums;

    private void loadView() {
        // A null or empty result returns here, so the fields are not zero-filled below and keep
        // whatever they held.
        if (Utils.isEmpty(data)) return;
        int i = 0, len = data.size();
        for (; i < len; i++) {
            cost_nums[i].setText(data.get(i).getCount_money());
            // Cost text is shown as received, but the rate is parsed as a float and reformatted
            // with one decimal, e.g. "9" becomes "9.0".
            discount_nums[i].setText(fnum.format(Float.parseFloat(data.get(i).getRate())));
        }
        // With two tiers returned, fields 3 to 5 get "0" and "0.0"; getRate later skips these as
        // unused tiers.
        if (data.size() < cost_nums.length) {
            for (i = data.size(), len = cost_nums.length; i < len; i++) {
                cost_nums[i].setText("0");
                discount_nums[i].setText("0.0");
            }
        }

    }

    /**
     * Returns true only when all ten fields are non-empty, pass SimpleUtils.isPrice and are not
     * negative, and every rate is also at most 10. The first failing field returns false at once.
     * Zero values pass here and are filtered out later in getRate.
     */
    private boolean checkInfo() {
        boolean flag = false;
        for (EditText et : cost_nums) {
            if (Utils.isEmpty(et.getText().toString().trim())) return flag;
            if (!SimpleUtils.isPrice(et.getText().toString().trim())) return flag;
            if (Float.parseFloat(et.getText().toString().trim()) < 0) return flag;
        }
        for (EditText et : discount_nums) {
            if (Utils.isEmpty(et.getText().toString().trim())) return flag;
            if (!SimpleUtils.isPrice(et.getText().toString().trim())) return flag;
            if (Float.parseFloat(et.getText().toString().trim()) < 0) return flag;
            if (Float.parseFloat(et.getText().toString().trim()) > 10) return flag;
        }
        return true;
    }


    /**
     * Each tier has a cost field stepped by 100 and a rate field stepped by 0.1. In showNumCost,
     * type 1 adds the step and type 2 subtracts it.
     */
    @ViewInject(R.id.et_cost_num1)
    private EditText et_cost_num1;

    @OnClick(R.id.tv_cost_add1)
    void tv_cost_add1(View v) {
        showNumCost(1, et_cost_num1, 100);
    }

    @OnClick(R.id.tv_cost_sub1)
    void tv_cost_sub1(View v) {
        showNumCost(2, et_cost_num1, 100);
    }

    @ViewInject(R.id.et_discount_num1)
    private EditText et_discount_num1;

    @OnClick(R.id.tv_discount_add1)
    void tv_discount_add1(View v) {
        showNumCost(1, et_discount_num1, 0.1f);
    }

    @OnClick(R.id.tv_discount_sub1)
    void tv_discount_sub1(View v) {
        showNumCost(2, et_discount_num1, 0.1f);
    }

    @ViewInject(R.id.et_cost_num2)
    private EditText et_cost_num2;

    @OnClick(R.id.tv_cost_add2)
    void tv_cost_add2(View v) {
        showNumCost(1, et_cost_num2, 100);
    }

    @OnClick(R.id.tv_cost_sub2)
    void tv_cost_sub2(View v) {
        showNumCost(2, et_cost_num2, 100);
    }

    @ViewInject(R.id.et_discount_num2)
    private EditText et_discount_num2;

    @OnClick(R.id.tv_discount_add2)
    void tv_discount_add2(View v) {
        showNumCost(1, et_discount_num2, 0.1f);
    }

    @OnClick(R.id.tv_discount_sub2)
    void tv_discount_sub2(View v) {
        showNumCost(2, et_discount_num2, 0.1f);
    }

    @ViewInject(R.id.et_cost_num3)
    private EditText et_cost_num3;

    @OnClick(R.id.tv_cost_add3)
    void tv_cost_add3(View v) {
        showNumCost(1, et_cost_num3, 100);
    }

    @OnClick(R.id.tv_cost_sub3)
    void tv_cost_sub3(View v) {
        showNumCost(2, et_cost_num3, 100);
    }

    @ViewInject(R.id.et_discount_num3)
    private EditText et_discount_num3;

    @OnClick(R.id.tv_discount_add3)
    void tv_discount_add3(View v) {
        showNumCost(1, et_discount_num3, 0.1f);
    }

    @OnClick(R.id.tv_discount_sub3)
    void tv_discount_sub3(View v) {
        showNumCost(2, et_discount_num3, 0.1f);
    }

    @ViewInject(R.id.et_cost_num4)
    private EditText et_cost_num4;

    @OnClick(R.id.tv_cost_add4)
    void tv_cost_add4(View v) {
        showNumCost(1, et_cost_num4, 100);
    }

    @OnClick(R.id.tv_cost_sub4)
    void tv_cost_sub4(View v) {
        showNumCost(2, et_cost_num4, 100);
    }

    @ViewInject(R.id.et_discount_num4)
    private EditText et_discount_num4;

    @OnClick(R.id.tv_discount_add4)
    void tv_discount_add4(View v) {
        showNumCost(1, et_discount_num4, 0.1f);
    }

    @OnClick(R.id.tv_discount_sub4)
    void tv_discount_sub4(View v) {
        showNumCost(2, et_discount_num4, 0.1f);
    }

    @ViewInject(R.id.et_cost_num5)
    private EditText et_cost_num5;

    @OnClick(R.id.tv_cost_add5)
    void tv_cost_add5(View v) {
        showNumCost(1, et_cost_num5, 100);
    }

    @OnClick(R.id.tv_cost_sub5)
    void tv_cost_sub5(View v) {
        showNumCost(2, et_cost_num5, 100);
    }

    @ViewInject(R.id.et_discount_num5)
    private EditText et_discount_num5;

    @OnClick(R.id.tv_discount_add5)
    void tv_discount_add5(View v) {
        showNumCost(1, et_discount_num5, 0.1f);
    }

    @OnClick(R.id.tv_discount_sub5)
    void tv_discount_sub5(View v) {
        showNumCost(2, et_discount_num5, 0.1f);
    }

    /**
     * fnum always shows one decimal ("9" gives "9.0"); fnum1 shows at most one decimal and drops a
     * zero fraction ("200.0" gives "200").
     */
    private DecimalFormat fnum = new DecimalFormat("####0.0");
    private DecimalFormat fnum1 = new DecimalFormat("####0.#");

    /**
     * type 1 adds num and type 2 subtracts it. A step of at most 1 is treated as a discount step:
     * it is formatted with one decimal and capped at 10.0. A larger step is a cost step: fnum1
     * drops a trailing ".0", so "100" + 100 gives "200". An empty field counts as 0.
     */
    private void showNumCost(int type, EditText et_num, float num) {
        if (Utils.isEmpty(et_num.getText().toString().trim())) et_num.setText("0");
        switch (type) {
            case 1://add
                if (num <= 1) {
                    // Rates only rise while below 10. For example, "9.95" + 0.1 = 10.05, which
                    // formats to at least 10 and is then pinned to "10.0".
                    if (!(Float.parseFloat(et_num.getText().toString()) >= 10)) {
                        et_num.setText(fnum.format(Float.parseFloat(et_num.getText().toString()) + num));
                        if (Float.parseFloat(et_num.getText().toString()) >= 10) {
                            et_num.setText("10.0");
                        }
                    }
                } else {
                    // Cost steps have no upper bound.
                    et_num.setText(fnum1.format(Float.parseFloat(et_num.getText().toString()) + num));
                }
                break;
            case 2://sub
                // A field already at zero or below is left unchanged.
                if (Float.parseFloat(et_num.getText().toString()) <= 0) return;
                if (num <= 1) {
                    et_num.setText(fnum.format(Float.parseFloat(et_num.getText().toString()) - num));
                } else {
                    et_num.setText(fnum1.format(Float.parseFloat(et_num.getText().toString()) - num));
                }
                // Clamps to the floor, e.g. cost "50" - 100 = -50 becomes "0"; a rate clamped here
                // also shows "0", not "0.0".
                if (Float.parseFloat(et_num.getText().toString()) <= 0) {
                    et_num.setText("0");
                }
                break;
        }

    }

    @OnClick(R.id.next)
    void next(View v) {
        handleDiscount();
    }

    private void handleDiscount() {
        // Invalid input only toasts; no request is sent.
        if (!checkInfo()) {
            toast("设置错误，请重新检查设置信息");
            return;
        }
        showDialog();
        PostParams params = new PostParams();
        params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
        params.put("rate", getRate());
        params.put("pwd", "pwd");
        HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/set_discount", params, new RespJSONObjectListener(activity) {
            @Override
            public void getResp(JSONObject jsonObject) {
                RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                // On success the entered values stay in the fields; nothing is re-fetched.
                if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                    toast("设置成功");
                } else
                    activity.toast(respVo.getFailedMsg());
                dismissDialog();
            }

            @Override
            public void doFailed() {
                dismissDialog();
            }
        });

    }

    /**
     * Builds a JSON array of {count_money, rate} objects from the trimmed field text, kept as
     * strings. A tier whose cost or rate parses to 0 is left out. For example, cost "500" with
     * rate "9.0" plus four zero tiers gives [{"count_money":"500","rate":"9.0"}]. The method
     * relies on checkInfo having passed first, because parseFloat throws on an empty field.
     */
    private String getRate() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, len = cost_nums.length; i < len; i++) {
            if (Float.parseFloat(cost_nums[i].getText().toString().trim()) == 0
                || Float.parseFloat(discount_nums[i].getText().toString().trim()) == 0) continue;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("count_money", cost_nums[i].getText().toString().trim());
                jsonObject.put("rate", discount_nums[i].getText().toString().trim());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    @OnClick(R.id.cancel)
    void cancel(View v) {
        // Choosing the negative button only closes the dialog; no request is sent.
        new AlertDialog.Builder(activity).setMessage("确认恢复到无折扣？").setPositiveButton("是", new DialogInterface
            .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog();
                PostParams params = new PostParams();
                params.put("token", new SpUtil(activity, "merchant_sp").getStringValue("yeah_token"));
                // Sends an empty tier list in the same parameter format that handleDiscount uses.
                params.put("rate", new JSONArray().toString());
                params.put("pwd", "pwd");
                HttpUtils.postJSONObject(activity, "https://203.0.113.10/shop/My/set_discount", params, new RespJSONObjectListener
                    (activity) {
                    @Override
                    public void getResp(JSONObject jsonObject) {
                        RespVo respVo = GsonTools.getVo(jsonObject.toString(), RespVo.class);
                        if (respVo.isSuccess() && respVo.getRes().isSuccessResp()) {
                            toast("恢复成功");
                            // The fields are zeroed only after the server confirms; a failed reset
                            // leaves them as they were.
                            restoreDiscount();
                        } else
                            activity.toast(respVo.getFailedMsg());
                        dismissDialog();
                    }

                    @Override
                    public void doFailed() {
                        dismissDialog();
                    }
                });

            }
        }).setNegativeButton("否", null).show();

    }

    /**
     * Sets all ten fields to "0", which getRate treats as unused tiers on the next save.
     */
    private void restoreDiscount() {
        for (EditText et : discount_nums)
            et.setText("0");
        for (EditText et : cost_nums)
            et.setText("0");
    }
}
