// The backend stand-in: the lib area's routes, reports (of a member, a chat, a moment, a blog post,
// a photo sent in a chat) and photo uploads (a file, or a picture fetched from an address).
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LibRoutes {

    /** The reason codes a report may carry. */
    private static final List<String> REASON_CODES = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");

    /** A report as it reached the server. */
    public static class Report {
        /** "profile", "message" (the report_type sent), "moments", "blog" or "messagePhoto". */
        public String kind;
        public String from;
        public String usr_id;
        /** Reason codes, or for a message photo the reasons as the reporter read them. */
        public List<String> types = new ArrayList<>();
        public String reason;
        /** The moment or blog post reported. */
        public String id;
        public boolean block;
        /** The photo reported (message photo). */
        public String url;
        /** Addresses of the screenshots kept with the report. */
        public List<String> screenshots = new ArrayList<>();
    }

    /** Every report, oldest first. */
    public static class LibState {
        public final List<Report> reports = new ArrayList<>();
    }

    private LibRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("reportConcern", req -> report(req, req.param("report_type", "profile"), false));
        s.route("reportConcernOnMoments", req -> report(req, "moments", true));
        s.route("reportConcernOnBlog", req -> report(req, "blog", true));
        s.route("report_message_photo", req -> {
            Report report = newReport(req, "messagePhoto");
            report.url = req.param("url", "");
            report.reason = req.param("more_detail", "");
            for (String item : req.param("select_item", "").split(",")) {
                if (!item.trim().isEmpty()) {
                    report.types.add(item.trim());
                }
            }
            if (report.url.isEmpty() || report.types.isEmpty()) {
                throw new ApiError("1", "choose a reason and a photo");
            }
            return keep(req, report);
        });
        s.route("uploadPhoto", req -> {
            Store.User me = req.requireUser();
            Request.Upload photo = req.files.isEmpty() ? null : req.files.get(0);
            if (photo == null || photo.data.length == 0) {
                throw new ApiError("1", "no photo");
            }
            return added(ProfileJson.addPicture(me, req.url("files/" + req.store.saveFile(photo)), false));
        });
        s.route("uploadPhotoFromUrl", req -> {
            Store.User me = req.requireUser();
            Request.Upload photo = new Request.Upload();
            String url = req.param("url", "");
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    photo.data = in.readAllBytes();
                }
                photo.contentType = connection.getContentType();
            } catch (Exception e) {
                throw new ApiError("1", "cannot fetch " + url);
            }
            photo.filename = "photo.jpg";
            return added(ProfileJson.addPicture(me, req.url("files/" + req.store.saveFile(photo)), false));
        });
    }

    /** A report of a member (withPost: of their moment or blog post "id") with reason codes "types". */
    private static Object report(Request req, String kind, boolean withPost) {
        Report report = newReport(req, kind);
        report.reason = req.param("reason", "");
        report.block = "1".equals(req.param("block"));
        for (String code : req.param("types", "").split(",")) {
            if (!REASON_CODES.contains(code.trim())) {
                throw new ApiError("1", "choose a reason");
            }
            report.types.add(code.trim());
        }
        if (withPost) {
            report.id = req.param("id", "");
            if (report.id.isEmpty() || "null".equals(report.id)) {
                throw new ApiError("1", "nothing to report");
            }
        }
        return keep(req, report);
    }

    private static Report newReport(Request req, String kind) {
        Report report = new Report();
        report.kind = kind;
        report.from = req.requireUser().usr_id;
        report.usr_id = req.param("usr_id");
        if (req.store.userById(report.usr_id) == null) {
            throw new ApiError("125", "no such member");
        }
        return report;
    }

    private static Object keep(Request req, Report report) {
        for (Request.Upload file : req.files) {
            report.screenshots.add(req.url("files/" + req.store.saveFile(file)));
        }
        List<Report> reports = req.store.state(LibState.class).reports;
        reports.add(report);
        JSONObject answer = new JSONObject(true);
        answer.put("report_id", reports.size());
        return answer;
    }

    /** The answer to an upload (NewAllPhotosBean): the pictures added. */
    private static Object added(Object picture) {
        JSONObject answer = new JSONObject(true);
        JSONArray pictures = new JSONArray();
        pictures.add(picture);
        answer.put("picture", pictures);
        return answer;
    }
}
