/*
 * Stand-in for the SDK's account server, which is not part of these sources: a small HTTP server
 * on 127.0.0.1 that registers guests, logs them in by name and password and checks a stored
 * login's token, keeping its accounts in memory; it also answers the mainland check page and its
 * root (the domain race probes a backup domain's bare URL and takes only a 200). Request
 * and answer bodies use the SDK's AES encoding (AES/GCM, the IV before the cipher text, Base64
 * text) with the key it is given.
 */
package com.melleria.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final SecretKeySpec key;
    private final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByName = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(100001);
    private final SecureRandom random = new SecureRandom();

    private static class Account {
        String userId;
        String username;
        String userpwd;
        String token;
    }

    public AccountServer(int port, String aesKey) throws IOException {
        key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/login/v3/guest_login.do", exchange -> answer(exchange, true));
        server.createContext("/sdk/login/v3/check_login.do", exchange -> answer(exchange, false));
        server.createContext("/mainland_check", exchange -> send(exchange, "ok"));
        server.createContext("/", exchange -> {
            if ("/".equals(exchange.getRequestURI().getPath())) {
                send(exchange, "ok");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean guestLogin) throws IOException {
        Map<String, Object> answer;
        try (InputStream in = exchange.getRequestBody()) {
            Map<?, ?> request = GSON.fromJson(crypt(Cipher.DECRYPT_MODE, new String(in.readAllBytes(), StandardCharsets.UTF_8)), Map.class);
            answer = guestLogin ? guestLogin(request) : checkLogin(request);
        } catch (Exception e) {
            answer = status("40000", "bad request: " + e.getMessage());
        }
        send(exchange, GSON.toJson(answer));
    }

    /**
     * 用户名为空时注册新游客，否则按用户名与密码登录
     */
    private Map<String, Object> guestLogin(Map<?, ?> request) throws Exception {
        String username = (String) request.get("username");
        Account account;
        if (username == null || username.isEmpty()) {
            account = new Account();
            account.userId = String.valueOf(nextUserId.getAndIncrement());
            account.username = "guest" + account.userId;
            account.userpwd = randomHex(8);
            accountsById.put(account.userId, account);
            accountsByName.put(account.username, account);
        } else {
            account = accountsByName.get(username);
            if (account == null) {
                return status("10001", "user not found");
            }
            if (!account.userpwd.equals(request.get("userpwd"))) {
                return status("10002", "wrong password");
            }
        }
        return success(account, true);
    }

    /**
     * 自动登录：按 userId 找到用户并核对 token
     */
    private Map<String, Object> checkLogin(Map<?, ?> request) throws Exception {
        Account account = accountsById.get(String.valueOf(request.get("userId")));
        if (account == null) {
            return status("10001", "user not found");
        }
        if (account.token == null || !account.token.equals(request.get("token"))) {
            return status("20024", "token invalid");
        }
        return success(account, false);
    }

    /**
     * 每次登录发一个新的 token
     */
    private Map<String, Object> success(Account account, boolean withPassword) throws Exception {
        account.token = randomHex(16);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userId", account.userId);
        data.put("username", account.username);
        if (withPassword) {
            data.put("userpwd", account.userpwd);
        }
        data.put("token", account.token);
        data.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> answer = status("0", "success");
        answer.put("encryptedData", crypt(Cipher.ENCRYPT_MODE, GSON.toJson(data)));
        return answer;
    }

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    /**
     * AES/GCM with a random 12-byte IV before the cipher text, all as Base64 text.
     */
    private String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] data = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(data);
        }
        byte[] data = Base64.getDecoder().decode(text.trim());
        cipher.init(mode, key, new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
