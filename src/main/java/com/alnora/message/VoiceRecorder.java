/*
 * Records microphone audio to AMR files in a given directory and plays audio files back, holding
 * one MediaRecorder and one MediaPlayer as shared state. startRecording creates both and must come
 * before stopRecording; playAudio reuses or creates the player, and stopPlaying releases it.
 * Static helpers read a file's duration in whole seconds and format the current time.
 */
package com.alnora.message;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder 
{

	private MediaPlayer player;
    private MediaRecorder recorder;
    private String directory;
    private String extension;

    public VoiceRecorder(String outputPath) 
    {
        this.player = null;
        this.recorder = null;
        this.directory = "";
        this.extension = ".amr";
        this.directory = outputPath;
    }
    
    /**
     * Prepares a throwaway player only to read the duration, releasing it in finally; milliseconds
     * are truncated to seconds, so 2500 gives "2" and anything under 1000 or a failure gives an
     * empty string.
     */
    public static String getAudioDuration(String audioPath)
    {
    	int nDuration = 0;
    	String strDuration = "";
    	
    	MediaPlayer oPlayer = null;
    	
    	try 
    	{
    		oPlayer = new MediaPlayer();
            oPlayer.reset();
            oPlayer.setDataSource(audioPath);
            oPlayer.prepare();

            nDuration = oPlayer.getDuration()/1000;
		} 
    	catch (Exception oError)
		{
			oError.printStackTrace();
		}
    	finally 
    	{
    		if(oPlayer != null)
    		{
    			oPlayer.release();
    		}
		}
    	
    	if(nDuration > 0)
    	{
    		strDuration = "" + nDuration;
    	}
    	
    	return strDuration;
    }

    /**
     * Formats the current time in the default locale; a bad pattern yields an empty string.
     */
    public static String formatCurrentTime(String strDateFormat)
	{
		String strSendTime = "";
		
		try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            strSendTime = formatter.format(new Date(System.currentTimeMillis()));
		}
        catch(Exception oFormatError)
        {
        	
        }
		
		return strSendTime;
	}
    
    @SuppressLint("InlinedApi")
	public String startRecording()
    {
        // The name embeds the time to the second, so two recordings started within one second get
        // the same path.
        File file = new File(directory + "/" + "audio_" + formatCurrentTime("yyyyMMddHHmmss").trim() + "s" + extension.trim());
        this.player = new MediaPlayer();
        this.recorder = new MediaRecorder();
        
        try 
        {
            // MediaRecorder requires this order: source, output format, encoder, output file, then
            // prepare and start.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.recorder.setOutputFile(file.getAbsolutePath());
            this.recorder.prepare();
            this.recorder.start();
            
            return file.getAbsolutePath();
        } 
        catch(IOException e) 
        {
        	// Only IOException is caught and the path is returned anyway; a runtime exception from
        	// the recorder reaches the caller.
        	e.printStackTrace();
        }
        
        return file.getAbsolutePath();
    }

    public void playAudio(String audio_path)
    {
    	try 
    	{
    		if(this.player != null)
    		{
    			this.player.stop();
    		}
    		
    		if(this.player == null)
    		{
    			this.player = new MediaPlayer();
    		}
    		
            // reset returns a used or stopped player to its idle state, which setDataSource
            // requires; prepare is synchronous and blocks until the file is ready.
            this.player.reset();
            this.player.setDataSource(audio_path);
            this.player.prepare();
            this.player.start();
		} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    }

    public void stopRecording()
    {
        try 
        {
            // The null check and the reset to null make repeated calls harmless; if stop throws,
            // release is skipped and the exception is swallowed.
            if(this.recorder != null) 
            {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            }
        } 
        catch(Exception e) 
        {

        }

        return;
    }
    
    public void stopPlaying()
    {
    	try 
    	{
            // Once released and cleared, the next playAudio builds a fresh player.
            if(this.player != null) 
            {
                this.player.stop();
                this.player.release();
                this.player = null;
            }
        } 
        catch(Exception e) 
        {
        	
        }

        return;
    }

}
