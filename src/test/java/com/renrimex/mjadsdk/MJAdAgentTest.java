package com.renrimex.mjadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.workers.CombineContinuationsWorker;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.model.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MJAdAgentTest {

    /**
     * Builds one code of app 105 on platform 5 with ad type 6, its code id equal to id.
     */
    private static String code(String id, int level, int weight) {
        return "{\"id\":\"" + id + "\",\"app_id\":\"105\",\"codeId\":\"" + id + "\",\"platform\":5,\"level\":" + level + ",\"weight\":" + weight + ",\"adType\":6}";
    }

    @Test
    public void ordersCodesByLevelAndDrawsEachOnceByWeight() throws Exception {
        TestHost.start();
        String config = "{\"app\":[{\"app_id\":\"105\",\"platform\":5,\"cls_name\":\"com.renrimex.mjadsdk.adapters.FMAdapter\","
                + "\"adapter_name\":\"com.renrimex.mjadsdk.adapters.FMAdapter\"}],\"ad\":[{\"posid\":\"7\",\"ad_data\":["
                + code("e", 3, 10) + "," + code("c", 2, 50) + "," + code("a", 1, 90) + "," + code("d", 2, 50) + "," + code("b", 1, 10)
                + "," + code("f", 4, 0) + "," + code("g", 4, 0) + "]}]}";
        FileIOUtils.writeFileFromString(AdConstants.PATH_CONFIG, config);
        MJAdSingle.init(Utils.getApp(), "app", "channel");
        MJAdAgent agent = MJAdAgent.getInstance(Utils.getApp());

        int aFirst = 0;
        for (int i = 0; i < 1000; i++) {
            List<String> ids = new ArrayList<>();
            for (ConfigModel.AdDataModel model : agent.getNeedAdCodeList("7")) {
                ids.add(model.codeId);
            }
            // Every code comes back every time: the draw reorders codes but drops none.
            assertEquals(7, ids.size());
            // Level 1 comes first, then level 2, then 3; inside each level the order is drawn by
            // weight.
            assertEquals(new HashSet<>(List.of("a", "b")), new HashSet<>(ids.subList(0, 2)));
            assertEquals(new HashSet<>(List.of("c", "d")), new HashSet<>(ids.subList(2, 4)));
            assertEquals("e", ids.get(4));
            // a level whose codes all weigh nothing keeps them in order
            assertEquals(List.of("f", "g"), ids.subList(5, 7));
            if ("a".equals(ids.get(0))) {
                aFirst++;
            }
        }
        // a holds 90 of level 1's 100 weight, so it should lead about 900 times in 1000. The 850
        // to 950 range leaves room for chance.
        assertTrue("a (weight 90 of 100) drawn first " + aFirst + " times in 1000", aFirst > 850 && aFirst < 950);
        // an adapter class this build lacks gives no adapter
        assertNull(BaseAdapter.getInstance("com.example.NoAdapter"));
    }

    @Test
    public void theFirstStartLeavesTheHostsOwnWorkScheduled() throws Exception {
        TestHost.start();
        WorkManager workManager = WorkManager.getInstance(Utils.getApp());
        // The host's work waits an hour, so it stays ENQUEUED unless init cancels or replaces it.
        OneTimeWorkRequest hostWork = new OneTimeWorkRequest.Builder(CombineContinuationsWorker.class).setInitialDelay(1, TimeUnit.HOURS).build();
        workManager.enqueue(hostWork);
        MJAdSingle.init(Utils.getApp(), "app", "channel");
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(hostWork.getId()).get().getState());
    }
}
