/*
 * Batches ad events for one placement into a single upload. The constructor copies lsId, posId,
 * time and salt from a PingBackModel and fills app, device and config fields from PrefUtils,
 * MJAppUtil and AdConstants, but it does not add that model to acts. Each appendNewItem call turns
 * a PingBackModel into an ItemModel and appends it, remapping some action codes on the way, so
 * acts keeps the order of the calls.
 */
package com.renrimex.mjadsdk.bean;

import com.blankj.utilcode.util.StringUtils;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.AdErrorChecker;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.MJTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadActionModel {


    public String lsId, planId, appId, mjid, app_v, sdk_v, model;
    public int status;
    public String tag;
    public long time;
    public String posId;
    public int salt;
    public String channel;
    public List<ItemModel> acts = new ArrayList<>();

    public UploadActionModel(PingBackModel model) {
        this.lsId = model.lsId;
        this.posId = model.posId;

        this.time = model.time;
        this.salt = model.salt;
        // Channel and plan ID pass null as the default, unlike appId and mjid, which use the
        // one-argument getString.
        this.channel = PrefUtils.getInstance().getString("key_app_channel", null);
        this.planId = PrefUtils.getInstance().getString("key_config_planid", null);

        appId = PrefUtils.getInstance().getString("key_app_id");
        mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        // Device status defaults to 1 when no value has been saved.
        status = PrefUtils.getInstance().getInt("key_config_device_status", 1);
        app_v = MJAppUtil.getInstance().getAppVersionName();
        this.model = MJAppUtil.getInstance().getModel();
        sdk_v = AdConstants.SDK_VERSION + "";
    }

    /**
     * Action 102 is reported as 5. Action 104 becomes 7 when AdErrorChecker finds the platform and
     * error code recoverable, and 8 otherwise; for example, act 104 with a non-recoverable errCode
     * yields an item with act 8. Every other code passes through unchanged.
     */
    public void appendNewItem(PingBackModel model) {
        // 部分行为代码在上报前转换
        switch (model.act) {
            case 102:
                acts.add(getItemModel(model, 5));
                break;
            case 104:
                if (AdErrorChecker.isRecoverable(model.platform, model.errCode)) {
                    acts.add(getItemModel(model, 7));
                } else {
                    acts.add(getItemModel(model, 8));
                }
                break;
            default:
                acts.add(getItemModel(model, model.act));
        }
    }

    /**
     * Builds the item with the mapped act instead of model.act, and stamps it with MJTimeUtil's
     * current time instead of the ping's time; errCode and logId are copied. Title, icon URL and
     * image URL are copied only when non-empty, so empty values stay null in the item.
     */
    ItemModel getItemModel(PingBackModel model, int act) {
        ItemModel itemModel = new ItemModel(model.platform, model.codeId);
        itemModel.act = act;
        itemModel.time = MJTimeUtil.getCurrentTime();
        itemModel.errCode = model.errCode;
        itemModel.logId = model.logId;
        if (!StringUtils.isEmpty(model.title)) {
            itemModel.title = model.title;
        }
        if (!StringUtils.isEmpty(model.iconUrl)) {
            itemModel.iconUrl = model.iconUrl;
        }
        if (!StringUtils.isEmpty(model.imageUrl)) {
            itemModel.imageUrl = model.imageUrl;
        }
        return itemModel;
    }

    /**
     * One reported event inside acts, carrying its own time, act and logId separate from the
     * batch-level fields.
     */
    public static class ItemModel {

        /**
         * 错误码，与渠道错误码一致
         */
        public int errCode;

        /**
         * 渠道代码
         */
        public int platform;

        /**
         * 码位ID，条目id
         */
        public String codeId;

        /**
         * 事件发生时间
         */
        public long time;

        /**
         * 行为代码
         */
        public int act;

        public long logId;

        public String title;
        public String iconUrl;
        public String imageUrl;

        /**
         * act starts at 4, matching PingBackModel's default, and getItemModel then overwrites it
         * with the mapped code.
         */
        public ItemModel(int platform, String codeId) {
            this.platform = platform;
            this.codeId = codeId;
            act = 4;
        }

        /**
         * Leaves out logId and the title and URL fields.
         */
        @Override
        public String toString() {
            return "ItemModel{" +
                    "errCode=" + errCode +
                    ", platform=" + platform +
                    ", codeId='" + codeId + '\'' +
                    ", time=" + time +
                    ", act=" + act +
                    '}';
        }
    }

    /**
     * Prints the batch-level fields only; lsId, salt and the acts list are left out.
     */
    @Override
    public String toString() {
        return "UploadActionModel{" +
                "posId='" + posId + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", channel='" + channel + '\'' +
                ", planId='" + planId + '\'' +
                ", appId='" + appId + '\'' +
                ", mjid='" + mjid + '\'' +
                ", app_v='" + app_v + '\'' +
                ", model='" + model + '\'' +
                ", sdk_v='" + sdk_v + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
