/*
 * Checks how RxUtils.handleResult and BaseSubscriber turn API replies and transport errors into
 * callbacks. reply parses a JSON reply into ApiResponse<String> and runs it through handleResult.
 * error skips handleResult and sends a Throwable straight to the subscriber. Recorder writes each
 * callback as a string, so a whole run compares as one list.
 */
package com.ixteria.shoppingmall.network.rx;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixteria.shoppingmall.network.response.ApiResponse;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Every MallApi reply goes through RxUtils.handleResult and ends in a BaseSubscriber: codes 0 and
 * 1018 hand on the result, any other code and every transport error reach onFailure with a code
 * and a message.
 */
public class RxUtilsTest {

    /** Records what a subscriber received. */
    static class Recorder extends BaseSubscriber<String> {
        /**
         * Filled in callback order, so the test also checks that finish comes after success or
         * failure.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        public void onSuccess(String s) {
            events.add("success:" + s);
        }

        @Override
        public void onFailure(int code, String message) {
            events.add(code + ":" + message);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    private static Recorder reply(String json) {
        // The TypeToken keeps the String type argument, which a plain class literal would lose.
        ApiResponse<String> response = new Gson().fromJson(json, new TypeToken<ApiResponse<String>>() { }.getType());
        Recorder recorder = new Recorder();
        // The events are read as soon as subscribe returns, so the chain must deliver on the
        // calling thread.
        Observable.just(response).compose(RxUtils.<String>handleResult()).subscribe(recorder);
        return recorder;
    }

    private static Recorder error(Throwable error) {
        Recorder recorder = new Recorder();
        Observable.<String>error(error).subscribe(recorder);
        return recorder;
    }

    @Test
    public void successCodesHandOnTheResult() {
        assertEquals("[success:ok, finish]", reply("{\"code\":0,\"msg\":\"\",\"result\":\"ok\"}").events.toString());
        assertEquals("[success:done, finish]", reply("{\"code\":1018,\"msg\":\"\",\"result\":\"done\"}").events.toString());
        // With no result field, success still fires, with null, and finish follows.
        List<Object> empty = reply("{\"code\":0,\"msg\":\"\"}").events;
        assertEquals(2, empty.size());
        assertEquals("success:null", empty.get(0));
    }

    @Test
    public void otherCodesBecomeApiErrors() {
        assertEquals("[101:验证码错误, finish]", reply("{\"code\":101,\"msg\":\"验证码错误\",\"result\":\"x\"}").events.toString());
    }

    @Test
    public void transportErrorsAreMapped() {
        assertEquals("[-300:连接超时, finish]", error(new SocketTimeoutException()).events.toString());
        assertEquals("[-200:网络连接错误, finish]", error(new ConnectException()).events.toString());
        assertEquals("[1000:数据解析错误, finish]", error(new JsonParseException("bad")).events.toString());
        // An exception with no mapping gets code -100 and an empty message.
        assertEquals("[-100:, finish]", error(new IllegalStateException()).events.toString());
    }
}
