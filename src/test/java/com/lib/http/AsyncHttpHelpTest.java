/*
 * Sends GET requests through AsyncHttpHelp.httpGet to the test server of ServerTestBase and
 * records each callback's outcome in got, which the test waits on and compares. A list reply must
 * decode into RecommendEntity rows, and a login reply into a User with status 1. A wrong password
 * must reach error with its message instead of done. The last test checks that a new App reads
 * back the logged-in user, and that the user is gone after setUser(null).
 */
package com.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bm.ServerTestBase;
import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.entity.RecommendEntity;
import com.bm.entity.User;
import com.bm.util.MD5;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;

import org.junit.Test;

import java.util.HashMap;

/** The HTTP layer every job rests on: the setting sends the code's URLs to the server, replies decode into the callback's type. */
public class AsyncHttpHelpTest extends ServerTestBase {
    /**
     * A one-slot array, because the anonymous callbacks can only capture effectively final
     * variables. null means no reply yet, so it is reset before the array is reused.
     */
    private final String[] got = new String[1];

    /**
     * Login parameters for the parent account, with the password sent as its MD5 digest.
     */
    private HashMap<String, String> login(String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginName", "13800000003");
        map.put("userPassword", MD5.GetMD5Code(password));
        return map;
    }

    @Test
    public void aListReplyDecodesIntoItsEntities() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("numPerPage", "20");
        AsyncHttpHelp.httpGet(App.getInstance(), BaseApi.API_RECOMMEND_GETRECOMMENDLIST, map,
                new ServiceCallback<CommonListResult<RecommendEntity>>() {
                    public void done(int status, CommonListResult<RecommendEntity> result) {
                        // get(0) throws on an empty list. The error branch prefixes "error", so a
                        // failure shows up in the assertion message.
                        got[0] = result.data.get(0).title;
                    }

                    public void error(String msg) {
                        got[0] = "error " + msg;
                    }
                });
        waitFor(() -> got[0] != null);
        assertEquals("如何培养孩子的阅读习惯", got[0]);
    }

    @Test
    public void anObjectReplyDecodesAndAFailedStatusCallsError() {
        AsyncHttpHelp.httpGet(App.getInstance(), BaseApi.API_MEMBER_LOGIN, login("123456"),
                new ServiceCallback<CommonResult<User>>() {
                    public void done(int status, CommonResult<User> result) {
                        got[0] = status + " " + result.data.userName;
                    }

                    public void error(String msg) {
                        got[0] = "error " + msg;
                    }
                });
        waitFor(() -> got[0] != null);
        assertEquals("1 张妈妈", got[0]);

        got[0] = null;
        AsyncHttpHelp.httpGet(App.getInstance(), BaseApi.API_MEMBER_LOGIN, login("wrong"),
                new ServiceCallback<CommonResult<User>>() {
                    public void done(int status, CommonResult<User> result) {
                        got[0] = "done";
                    }

                    public void error(String msg) {
                        got[0] = msg;
                    }
                });
        waitFor(() -> got[0] != null);
        assertEquals("用户名或密码错误", got[0]);
    }

    @Test
    public void theLoggedInUserOutlivesARestartUntilLogout() {
        User user = loginAs("13800000003");
        // A fresh App must see the same user, so the login is expected to be kept outside the
        // instance. setUser(null) then acts as logout.
        App restarted = new App();
        assertEquals(user.userName, restarted.getLoginUser().userName);
        App.getInstance().setUser(null);
        assertNull(new App().getLoginUser());
    }
}
