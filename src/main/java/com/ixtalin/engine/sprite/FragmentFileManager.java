/*
 * Loads fragment files from disk by name and keeps each successfully parsed one in a single shared
 * cache, so later lookups with the same name return the same FragmentFile. A lookup turns the name
 * into a path through SpriteData, opens a data stream on that path, and only then checks the
 * cache. On a miss it parses the stream into a new FragmentFile and stores it under the name. The
 * stream is closed on every exit, and removeAllFile cleans every cached entry and empties the
 * cache, so the next lookup reads from disk again.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;
import java.util.Collection;
import java.util.HashMap;

public class FragmentFileManager {


    /**
     * Created lazily on the first instance() call; there is no locking around the null check.
     */
    private static FragmentFileManager instance;
    /**
     * 保存已有的Fragment, 将fragment文件名作为key
     */
    private HashMap<String, FragmentFile> fragFileMapping = new HashMap<>();

    public static FragmentFileManager instance() {
        if(instance == null){
            instance = new FragmentFileManager();
        }
        return instance;
    }

    public FragmentFile getFragmentFile(String fragmentFileName){

        if (fragmentFileName == null){
            return null;
        }

        String fullPath = SpriteData.getFragmentFullPathByName(fragmentFileName);
        if (fullPath == null) {
            LogUtil.error("FragmentFileManager, addFragmentFile, key is null, fragmentFileName = " + fragmentFileName);
            return null;
        }

        FragmentFile fragFile = null;

        DataInputStream dis = null;
        try {
            // The stream is opened before the cache check, so even a cached entry is returned only
            // when its file can still be opened; the finally block closes the stream in both
            // cases.
            dis = FileUtil.getDataInputStream(fullPath);

            if (dis == null){
                LogUtil.error("addFragmentFile dis is null, path=" + fullPath);
                return null;
            }

            fragFile = fragFileMapping.get(fragmentFileName);
            if(fragFile != null){
                return fragFile;
            }

            fragFile = new FragmentFile(fragmentFileName);

            // A failed parse is not cached, so a later call with the same name parses the file
            // again.
            boolean initSucceed = fragFile.initWithBytes(dis);
            if(!initSucceed){
                LogUtil.error("addFragmentFile, init not ok, path=" + fullPath);
                return null;
            }

            fragFileMapping.put(fragmentFileName, fragFile);
        }catch (Exception e){
            LogUtil.error("addFragmentFile, exception=" + e);
            return null;
        }finally {
            FileUtil.safeCloseInputStream(dis);
        }

        return fragFile;
    }

    /**
     * Follows the same steps as the one-argument lookup and shares its cache.
     */
    public FragmentFile getFragmentFile(String fragmentFileName, int pl){

        if (fragmentFileName == null){
            return null;
        }

        String fullPath = SpriteData.getFragmentFullPathByName(fragmentFileName);
        if (fullPath == null) {
            LogUtil.error("FragmentFileManager, addFragmentFile, key is null");
            return null;
        }

        FragmentFile fragFile = null;

        DataInputStream dis = null;
        try {
            dis = FileUtil.getDataInputStream(fullPath);

            if (dis == null){
                LogUtil.error("addFragmentFile dis is null, path=" + fullPath);
                return null;
            }

            fragFile = fragFileMapping.get(fragmentFileName);
            if(fragFile != null){
                return fragFile;
            }

            fragFile = new FragmentFile(fragmentFileName);

            boolean initSuccessed = fragFile.initWithBytes(dis);
            if(!initSuccessed){
                LogUtil.error("addFragmentFile, init not ok, path=" + fullPath);
                return null;
            }

            fragFileMapping.put(fragmentFileName, fragFile);
        }catch (Exception e){
            LogUtil.error("addFragmentFile, exception=" + e);
            return null;
        }finally {
            FileUtil.safeCloseInputStream(dis);
        }

        return fragFile;
    }

    /**
     * Entries are cleaned before the map is cleared, so a FragmentFile a caller still holds from
     * an earlier lookup has had clean() called on it too.
     */
    public void removeAllFile(){
        if(fragFileMapping != null){
            Collection<FragmentFile> values = fragFileMapping.values();
            for (FragmentFile frFile : values) {
                if(frFile != null){
                    frFile.clean();
                }
            }
            fragFileMapping.clear();
        }
    }
}
