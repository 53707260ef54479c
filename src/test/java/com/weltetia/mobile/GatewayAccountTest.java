package com.weltetia.mobile;

import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.User;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The network layer against the gateway stand-in: register, log in, a call with the session.
 */
public class GatewayAccountTest extends AppTestBase {

    @Test
    public void registeredOwnerLogsInAndReadsOwnInfoWithSessionCookie() throws Exception {
        registerAndLogin("13912345678", "secret88");

        BaseStatus<User> reply = RetrofitClient.getInstance(app).createBaseApi()
                .apiUserInfo(HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_GET, data("data", new User()))).execute().body();

        assertEquals(0, reply.getCode());
        assertEquals("13912345678", reply.getData().getMobile());
    }

    @Test
    public void wrongPasswordWrongCodeAndMissingSessionAreRefused() throws Exception {
        BaseStatus noSession = api(HttpCfg.API_USER_INFO_GET, data());
        assertEquals(1000, noSession.getCode());
        assertNotNull(noSession.getMsg());

        api("mpi.kl.validCode", data("mobile", "13912345679", "type", 1));
        BaseStatus wrongCode = api("mobile.regist", data("username", "13912345679", "mobile", "13912345679",
                "password", Utils.stringToMD5("secret88"), "validCode", "000000x"));
        assertNotEquals(0, wrongCode.getCode());
        assertEquals("验证码错误", wrongCode.getMsg());

        registerAndLogin("13912345670", "secret88");
        BaseStatus wrongPassword = api("mobile.login", data("username", "13912345670",
                "password", Utils.stringToMD5("secret89"), "userSource", 1));
        assertNotEquals(0, wrongPassword.getCode());
        assertEquals("手机号或密码错误", wrongPassword.getMsg());
    }
}
