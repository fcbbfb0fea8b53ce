/*
 * Stand-in for com.ant.liao.f of the "gifview" library by liao (an obfuscated jar that no registry
 * serves): the enum of GIF decode modes that GifView.setGifImageType takes.
 */
package com.ant.liao;

/**
 * How the GIF is decoded before it is shown: wait until decoding is finished, decode in step with
 * showing, or show the first frame over the view while decoding.
 */
public enum f {
	WAIT_FINISH,
	SYNC_DECODER,
	COVER
}
