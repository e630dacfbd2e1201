/*
 * Reads a JSON channel file packaged with the app and maps it to a Channel value. getChannel asks
 * getSignDirFileContent for the text, which first tries the class-path resource through
 * readFileContent and, if that gives nothing, scans the installed APK's zip entries in
 * getMetaInfDirFileContent. Every failure along this path ends in an empty string or an empty
 * Channel, never an exception. One shared instance is reached through getDefault.
 */
package com.xt3011.h5gamedemo.util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHelper{

    public static ChannelHelper getDefault() {
        // The holder class is loaded only on first call, so the single instance is created lazily
        // and the JVM's class initialisation guarantees it is built once.
        return SingletonHolder.singleton;
    }

    public static final String CHANNEL_FILE_NAME = "META-INF/sdk_package.properties";

    /**
     * 获取渠道文件信息
     */
    public Channel getChannel(@NonNull Context context) {
        String channelFileContent = getSignDirFileContent(context, CHANNEL_FILE_NAME);
        //如果获取渠道文件内容为空，直接返回空对象
        if (TextHelper.isEmpty(channelFileContent))
            return new Channel();

        //如果匹配不到指定格式，提示并直接返回空对象
        if (!channelFileContent.startsWith("{") || !channelFileContent.endsWith("}")) {
            //渠道文件格式为Json格式
            System.out.println("获取渠道文件信息\t推广渠道文件内容与约定格式不匹配~");
            return new Channel();
        }

        try {
            Channel channel = new Channel();
            JSONObject jsonObject = new JSONObject(channelFileContent);
            channel.setGameId(jsonObject.optString("game_id"));                      //游戏ID
            channel.setGameName(jsonObject.optString("game_name"));                  //游戏名称
            channel.setPromoteId(jsonObject.optString("promote_id"));                //推广渠道ID
            channel.setPromoteAccount(jsonObject.optString("promote_account"));      //推广渠道账号
            // Unlike the optString calls above, which give an empty string for a missing key,
            // getString throws when "version" is absent. The whole result then falls back to an
            // empty Channel.
            channel.setVersion(jsonObject.getString("version"));                     //版本号
            System.out.println(channel);
            return channel;
        } catch (JSONException e) {
            // An empty Channel has all fields null, not empty strings.
            return new Channel();
        }
    }

    /**
     * 真机或模拟器上获取META-INF/xx类型的文件内容
     * @param context 调取的环境context
     * @param fileName 文件名称(示例：META-INF/sdk_package.properties)
     * @return 文件内容
     */
    private String getSignDirFileContent(@NonNull Context context, String fileName) {
        if (TextHelper.isEmpty(fileName)) {
            System.out.println("读取" + fileName + "文件内容\t文件地址有误~");
            return "";
        }

        try {
            //先尝试在域目录下读取信息
            String inputMessage = readFileContent("/" + fileName, TextHelper.class.getResourceAsStream("/" + fileName));
            if(!TextHelper.isNotEmpty(inputMessage))
                //如果在域目录下没有读取到，尝试在目录META-INF/下读取
                inputMessage = getMetaInfDirFileContent(context, fileName);
            return inputMessage;
        } catch (Exception e) {
            System.out.println("获取" + fileName + "文件异常\t" + e.getMessage());
            return "";
        }
    }

    private String getMetaInfDirFileContent(@NonNull Context context, String fileName) {
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK, which is opened as an ordinary zip
            // archive.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                System.out.println("文件:" + entry.getName());
                // Entries whose size is unknown (-1) or zero are skipped before the name test.
                if (entry.getSize() <= 0) continue;
                // Matching uses contains, not equality, so the first non-empty entry whose path
                // includes the name wins, wherever it sits in the archive.
                if (!entry.getName().contains(fileName)) continue;
                // No charset is given, so the platform default decodes the file here, unlike the
                // UTF-8 used by readFileContent.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                // Returning from inside the loop still runs the finally block, so the archive is
                // closed on this path too.
                return sb.toString();
            }
        } catch (IOException e) {
            System.out.println("获取META-INF目录下文件信息异常" + e.getMessage());
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取指定文件内容
     * @param fileName 文件名
     * @param inputStream 文件输入流
     * @return 文件内容
     */
    private String readFileContent(String fileName, InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            //1.读取文件内容
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            // Line breaks are dropped; a file of "{" and "}" on separate lines becomes "{}".
            return sb.toString();
        } catch (Exception e) {
            System.out.println("获取" + fileName + "文件内容异常\t" + e.getMessage());
            return "";
        } finally {
            try{
                //2.关闭输入流、释放资源
                if (inputStream != null)
                    inputStream.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (bufferedReader != null)
                    bufferedReader.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static class SingletonHolder {
        private static final ChannelHelper singleton = new ChannelHelper();
    }

    /**
     * Plain holder for the five channel fields read from the JSON keys game_id, game_name,
     * promote_id, promote_account and version.
     */
    public static class Channel{
        private String gameId;                         //游戏ID
        private String gameName;                       //游戏名称
        private String promoteId;                      //推广渠道ID
        private String promoteAccount;                 //推广渠道账号
        private String version;                        //版本号

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getPromoteId() {
            return promoteId;
        }

        public void setPromoteId(String promoteId) {
            this.promoteId = promoteId;
        }

        public String getPromoteAccount() {
            return promoteAccount;
        }

        public void setPromoteAccount(String promoteAccount) {
            this.promoteAccount = promoteAccount;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "Channel{" +
                    "gameId='" + gameId + '\'' +
                    ", gameName='" + gameName + '\'' +
                    ", promoteId='" + promoteId + '\'' +
                    ", promoteAccount='" + promoteAccount + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }
}
