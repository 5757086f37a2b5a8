/*
 * Keeps mission scores as a JSON object that is loaded once from mission_scores.json in the save
 * directory. Every setScore rewrites the whole file. If loading fails, the object stays null, so
 * reads return 0 and writes neither change nor save anything, which leaves the existing file
 * untouched.
 */
package com.fs.starfarer.title.missions.scores;

import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class FileMissionScores implements MissionScores
{
    private static Logger log = Logger.getLogger(FileMissionScores.class);
    private JSONObject scores;

    public FileMissionScores()
    {
        load();
    }

    public int getScore(String key)
    {
        if (scores == null)
        {
            return 0;
        }
        try
        {
            // A key that is absent or holds a non-integer makes getInt throw, so it reads as 0.
            return scores.getInt(key);
        } catch (JSONException ex)
        {
            return 0;
        }
    }

    public void setScore(String key, int value)
    {
        if (scores == null)
        {
            return;
        }
        try
        {
            scores.put(key, value);
        } catch (JSONException ex)
        {
            log.error("MSDAOFI.setScore()", ex);
        }
        // Runs even when put failed, rewriting the file with the unchanged object.
        save();
    }

    private void load()
    {
        // Keeps scores already held in memory from being replaced by a reload.
        if (scores != null)
        {
            return;
        }
        try
        {
            if (new File(getFilePath()).exists())
            {
                scores = LoadingUtils.loadJson(getFilePath());
            } else
            {
                // A missing file starts from an empty object, so scores can still be set and
                // saved.
                scores = new JSONObject();
            }
        } catch (IOException e)
        {
            log.error("Error loading mission scores", e);
        } catch (JSONException e)
        {
            log.error("Error loading mission scores", e);
        }
    }

    private void save()
    {
        if (scores == null)
        {
            return;
        }
        try
        {
            // An indent of 2 writes pretty-printed JSON, which is then encoded as UTF-8.
            String jsonStr = scores.toString(2);
            FileOutputStream out = new FileOutputStream(getFilePath());
            try
            {
                out.write(jsonStr.getBytes("UTF-8"));
                out.flush();
            } finally
            {
                out.close();
            }
        } catch (Exception e)
        {
            log.error("Error saving mission scores", e);
        }
    }

    private String getFilePath()
    {
        // Builds the save dir plus "/mission_scores.json"; String.valueOf turns a null save dir
        // into the text "null".
        return new StringBuilder(String.valueOf(StarfarerSettings.getSaveDirectory())).append("/").append("mission_scores.json").toString();
    }
}
