// Part of the server stand-in (PlatformServer): the device-security endpoints that the auth screens' device flow
// calls (status, first registration, adding a device by SMS, the list, rename, delete). It keeps one account's
// registered devices; the device making a request is the one named by the device-uuid header the code sends.
// Hidden header and body keys are named through the hidden-string stand-in, with the ids the code uses.
package com.lanririo.engine;

import com.lanririo.dc;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceRoutes {
    /** How many devices one account may register, and how many wrong SMS codes it may send. */
    public static final int DEVICE_LIMIT = 3;
    public static final int SMS_CERT_LIMIT = 5;
    /** How long registration or SMS verification stays blocked once refused, in seconds. */
    static final long BLOCK_SECONDS = 24 * 60 * 60;

    private static final class Device {
        final long id;
        final String mid;
        String name;
        final long regDate;

        Device(long id, String mid, String name, long regDate) {
            this.id = id;
            this.mid = mid;
            this.name = name;
            this.regDate = regDate;
        }
    }

    private static final List<Device> devices = new ArrayList<>();
    /** SMS verification codes by the cert id the send request got. */
    private static final Map<Long, String> smsCodes = new HashMap<>();
    /** Cert ids whose SMS code was verified, each good for one add. */
    private static final List<Long> certified = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextId = 1;
    private static int smsTries;
    private static long smsBlockedUntil;
    private static long serviceBlockedUntil;
    private static String server = "";
    private static String lastSmsCode = "";

    private DeviceRoutes() {
    }

    public static void register(PlatformServer s) {
        reset();
        server = s.url;
        s.route("GET", "/auth/device/v1/mid/status", r -> ok(status(r)));
        s.route("GET", "/auth/device/v1/mid/register/status", r -> ok(membership()));
        s.route("POST", "/auth/device/v1/mid/register", r -> ok(add(r, false)));
        s.route("GET", "/auth/device/v1/mid/add/status", r -> ok(addStatus()));
        s.route("POST", "/auth/device/v1/sms/send", r -> ok(sendSms(r)));
        s.route("POST", "/auth/device/v1/sms/cert", r -> ok(certSms(r)));
        s.route("POST", "/auth/device/v1/mid/add", r -> ok(add(r, true)));
        s.route("GET", "/auth/device/v1/mid/list", r -> ok(list()));
        s.route("POST", "/auth/device/v1/mid/rename", r -> ok(rename(r)));
        s.route("POST", "/auth/device/v1/mid/delete", r -> ok(delete(r)));
        s.route("GET", "/auth/device/v1/cert", r -> page("Carrier verification", "The carrier's identity check."));
    }

    /** Forgets every device and block; the account starts with no device security. */
    public static synchronized void reset() {
        devices.clear();
        smsCodes.clear();
        certified.clear();
        nextId = 1;
        smsTries = 0;
        smsBlockedUntil = 0;
        serviceBlockedUntil = 0;
    }

    /** Registers a device for the account, as another device of the user would have; returns its id. */
    public static synchronized long registerDevice(String mid, String name) {
        Device d = new Device(nextId++, mid, name, now());
        devices.add(d);
        return d.id;
    }

    /** Refuses a new sign-up to the service for a day, as after too many cancelled ones. */
    public static synchronized void blockService() {
        serviceBlockedUntil = now() + BLOCK_SECONDS;
    }

    /** The code the last SMS carried (what the user reads on the phone). */
    public static synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    public static synchronized List<String> deviceNames() {
        List<String> names = new ArrayList<>();
        for (Device d : devices) {
            names.add(d.name);
        }
        return names;
    }

    private static synchronized JSONObject status(PlatformServer.Request r) throws Exception {
        String type = devices.isEmpty() ? "NEED_REG_SERVICE" : find(mid(r)) != null ? "ALREADY_REG" : "NEED_ADD_DEVICE";
        return new JSONObject().put("status", type).put("mypage_url", server + "/account/mypage");
    }

    private static synchronized JSONObject membership() throws Exception {
        if (serviceBlockedUntil > now()) {
            return new JSONObject().put("status", "DENY_REG_SERVICE").put("cert_url", "").put("end_date", serviceBlockedUntil);
        }
        return new JSONObject().put("status", "NEED_REG_SERVICE").put("cert_url", server + "/auth/device/v1/cert").put("end_date", 0);
    }

    private static synchronized JSONObject addStatus() throws Exception {
        JSONObject result = counts(new JSONObject());
        if (devices.size() >= DEVICE_LIMIT) {
            return result.put("status", "EXCEED_REG_DEVICE");
        }
        if (smsBlockedUntil > now()) {
            return result.put("status", "EXCEED_CERT_COUNT").put("end_date", smsBlockedUntil);
        }
        return result.put("status", "NEED_ADD_DEVICE");
    }

    /** First registration (after the carrier check) or an added device (after an SMS check). */
    private static synchronized Object add(PlatformServer.Request r, boolean bySms) throws Exception {
        JSONObject body = new JSONObject(r.body);
        String name = body.optString(dc.ˑȑ̑Ǝ(1841889982));
        long certId = body.optLong("cert_id", 0);
        if (name.isEmpty() || certId <= 0 || (bySms && !certified.remove((Long) certId))) {
            return error(400, "InvalidCertification", "no verified certification for cert_id " + certId);
        }
        JSONObject result = counts(new JSONObject());
        if (devices.size() >= DEVICE_LIMIT) {
            return result.put("status", "EXCEED_REG_DEVICE");
        }
        Device d = new Device(nextId++, mid(r), name, now());
        devices.add(d);
        return counts(new JSONObject()).put("status", "COMPLETE_ADD").put("mid_name", d.name).put("reg_date", d.regDate);
    }

    private static synchronized Object sendSms(PlatformServer.Request r) throws Exception {
        String phone = new JSONObject(r.body).optString(dc.ʒˍɒȎ(-568464905));
        if (!phone.matches("\\d{10,11}")) {
            return error(400, "InvalidPhoneNumber", "not a phone number: " + phone);
        }
        long certId = nextId++;
        lastSmsCode = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(certId, lastSmsCode);
        return new JSONObject().put("cert_id", certId);
    }

    private static synchronized Object certSms(PlatformServer.Request r) throws Exception {
        JSONObject body = new JSONObject(r.body);
        long certId = body.optLong(dc.ʒˍɒȎ(-568465105), 0);
        String code = smsCodes.get(certId);
        if (code == null) {
            return error(400, "InvalidCertification", "no SMS was sent for cert_id " + certId);
        }
        boolean match = code.equals(body.optString("cert_value"));
        if (match) {
            smsCodes.remove(certId);
            certified.add(certId);
            smsTries = 0;
        } else if (++smsTries >= SMS_CERT_LIMIT) {
            smsBlockedUntil = now() + BLOCK_SECONDS;
        }
        return new JSONObject().put("is_cert", match).put("cert_id", certId).put("sms_cert_limit", SMS_CERT_LIMIT)
                .put("try_count", match ? 0 : smsTries).put("end_date", match ? 0 : smsBlockedUntil);
    }

    private static synchronized JSONObject list() throws Exception {
        return counts(new JSONObject()).put("devices", devicesJson());
    }

    private static synchronized Object rename(PlatformServer.Request r) throws Exception {
        JSONObject body = new JSONObject(r.body);
        Device d = byId(body.optLong(dc.ȍɎˏ̏(-1669587155), -1));
        String name = body.optString("mid_name");
        if (d == null || name.isEmpty()) {
            return error(404, "DeviceNotFound", "no device to rename");
        }
        d.name = name;
        return counts(new JSONObject()).put("devices", devicesJson());
    }

    private static synchronized Object delete(PlatformServer.Request r) throws Exception {
        Device d = byId(new JSONObject(r.body).optLong(dc.ȍɎˏ̏(-1669587155), -1));
        if (d == null) {
            return error(404, "DeviceNotFound", "no device to delete");
        }
        devices.remove(d);
        return counts(new JSONObject()).put("devices", devicesJson());
    }

    private static JSONObject counts(JSONObject o) throws Exception {
        return o.put("reg_device_count", devices.size()).put("device_limit", DEVICE_LIMIT)
                .put("sms_cert_limit", SMS_CERT_LIMIT).put("reg_count", devices.size()).put("max_limit", DEVICE_LIMIT);
    }

    private static JSONArray devicesJson() throws Exception {
        JSONArray array = new JSONArray();
        for (Device d : devices) {
            array.put(new JSONObject().put("id", d.id).put("mid_name", d.name).put("mid", d.mid).put("reg_date", d.regDate));
        }
        return array;
    }

    private static String mid(PlatformServer.Request r) {
        String mid = r.header(dc.ȍɎˏ̏(-1670104579));
        return mid == null ? "" : mid;
    }

    private static Device find(String mid) {
        for (Device d : devices) {
            if (d.mid.equals(mid)) return d;
        }
        return null;
    }

    private static Device byId(long id) {
        for (Device d : devices) {
            if (d.id == id) return d;
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The envelope every answer has: status 1 with the result, or status 0 with the error. */
    private static PlatformServer.Response ok(Object result) throws Exception {
        if (result instanceof Failure) {
            Failure e = (Failure) result;
            return PlatformServer.Response.ok(new JSONObject().put("status", 0).put("error",
                    new JSONObject().put("errorCode", e.code).put("errorType", e.type).put("errorDescription", e.description)));
        }
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", result));
    }

    private static final class Failure {
        final int code;
        final String type;
        final String description;

        Failure(int code, String type, String description) {
            this.code = code;
            this.type = type;
            this.description = description;
        }
    }

    private static Failure error(int code, String type, String description) {
        return new Failure(code, type, description);
    }

    private static PlatformServer.Response page(String title, String text) {
        return new PlatformServer.Response(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
