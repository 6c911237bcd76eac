/*
 * Feeds raw page replies straight into HealthPageRequest.getRequestResult, with no network, and
 * checks the typed result. The reply's wellnessItems array becomes a list of item classes chosen
 * by each item's type. Empty, non-JSON or flagged replies become failure results.
 */
package com.dalneno.health.request.HealthPageRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalneno.health.request.HealthPageRequest.HealthPageResult.Response.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthPageRequestTest {

    @Test
    public void pageReplyBecomesTypedItemsInServerOrder() {
        // Four items: types 1320, 600 and 1300 are known, and 9999 is not.
        String reply = "{\"code\":0,\"result\":{\"wellnessItems\":["
                + "{\"type\":1320,\"title\":\"饮食\",\"tools\":[{\"icon\":\"i.png\",\"title\":\"热量\",\"act\":\"go\"}]},"
                + "{\"type\":600,\"dalnenoAdPid\":\"123\",\"fetchUrl\":\"https://m.example/ad\"},"
                + "{\"type\":9999},"
                + "{\"type\":1300,\"fetchUrl\":\"https://m.example/list\"}]}}";
        HealthPageResult result = (HealthPageResult) new HealthPageRequest().getRequestResult(true, reply);

        assertTrue(result.isRequestSuccess());
        // The 9999 item is dropped, leaving three items in reply order.
        assertEquals(3, result.response.result.wellnessItemsList.size());
        Result.Wellnessitems_Type_1320 tools = (Result.Wellnessitems_Type_1320) result.response.result.wellnessItemsList.get(0);
        assertEquals("饮食", tools.title);
        assertEquals("热量", tools.tools.get(0).title);
        Result.Wellnessitems_Type_600 ad = (Result.Wellnessitems_Type_600) result.response.result.wellnessItemsList.get(1);
        assertEquals("123", ad.dalnenoAdPid);
        Result.Wellnessitems_Type_1300 list = (Result.Wellnessitems_Type_1300) result.response.result.wellnessItemsList.get(2);
        assertEquals("https://m.example/list", list.fetchUrl);
    }

    @Test
    public void emptyOrUnreadableRepliesAreFailures() {
        HealthPageRequest request = new HealthPageRequest();
        HealthPageResult empty = (HealthPageResult) request.getRequestResult(true, "");
        assertFalse(empty.isRequestSuccess());
        assertEquals("empty response", empty.getErrorMsg());

        HealthPageResult broken = (HealthPageResult) request.getRequestResult(true, "<html>busy</html>");
        assertFalse(broken.isRequestSuccess());
        // A reply that is not JSON sets errCode to 1.
        assertEquals(1, broken.errCode);

        // The same request object is reused for the next call without the old failure.
        HealthPageResult ok = (HealthPageResult) request.getRequestResult(true, "{\"result\":{}}");
        assertTrue(ok.isRequestSuccess());
        assertTrue(ok.response.result.wellnessItemsList.isEmpty());

        // With false as the first argument the result fails even though the body parses.
        assertFalse(request.getRequestResult(false, "{\"result\":{}}").isRequestSuccess());
    }
}
