// Stand-in for the face service behind FaceSDK.setServiceUrl, which cannot be had here: a JDK
// HttpServer on 127.0.0.1 that works on the pictures it receives. Faces are skin-coloured regions
// and similarity comes from their grey thumbnails (the project's own Repository logic); liveness
// passes when the session's frames differ.
package faceservice;

import com.mohit.faceRecognition.data.Repository;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

public final class FaceService {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", FaceService::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Face service on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            JSONObject body = new JSONObject(in.next());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/detect")) {
                BufferedImage image = picture(body.getString("image"));
                reply = new JSONObject().put("faces", json(faces(pixels(image), image))).toString();
            } else if (path.endsWith("/match")) {
                reply = match(body.getJSONArray("images")).toString();
            } else {
                JSONArray frames = body.getJSONArray("frames");
                BufferedImage first = picture(frames.getString(0));
                double change = 0;
                for (int i = 1; i < frames.length(); i++) change = Math.max(change, change(first, picture(frames.getString(i))));
                reply = new JSONObject().put("liveness", change > 1 ? "PASSED" : "UNKNOWN").toString();
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject match(JSONArray images) throws Exception {
        if (images.length() < 2) throw new IllegalArgumentException("Matching needs at least two images");
        JSONArray detections = new JSONArray();
        JSONArray results = new JSONArray();
        float[][] faces = new float[images.length()][];
        for (int i = 0; i < images.length(); i++) {
            BufferedImage image = picture(images.getJSONObject(i).getString("image"));
            int[] px = pixels(image);
            List<int[]> boxes = faces(px, image);
            detections.put(json(boxes));
            int[] largest = boxes.stream().max((a, b) -> (a[2] - a[0]) * (a[3] - a[1]) - (b[2] - b[0]) * (b[3] - b[1])).orElse(null);
            if (largest != null) faces[i] = Repository.INSTANCE.embed(px, image.getWidth(), largest);
            for (int j = 0; j < i; j++) {
                if (faces[i] != null && faces[j] != null) {
                    results.put(new JSONObject().put("first", j).put("second", i).put("similarity", Repository.INSTANCE.similarity(faces[j], faces[i])));
                }
            }
        }
        return new JSONObject().put("results", results).put("detections", detections);
    }

    private static BufferedImage picture(String base64) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        if (image == null) throw new IOException("Not a picture");
        return image;
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static List<int[]> faces(int[] px, BufferedImage image) {
        return Repository.INSTANCE.findFaces(px, image.getWidth(), image.getHeight());
    }

    private static JSONArray json(List<int[]> boxes) {
        JSONArray json = new JSONArray();
        for (int[] box : boxes) json.put(new JSONArray().put(box[0]).put(box[1]).put(box[2]).put(box[3]));
        return json;
    }

    /** Mean change of grey between two frames, on a grid of every fourth pixel. */
    private static double change(BufferedImage a, BufferedImage b) {
        double sum = 0;
        int n = 0;
        for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y += 4) {
            for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x += 4, n++) sum += Math.abs(Repository.INSTANCE.grey(a.getRGB(x, y)) - Repository.INSTANCE.grey(b.getRGB(x, y)));
        }
        return sum / n;
    }
}
