/*
 * Wraps one MMAPI Player at a time for local files or URLs, with volume, seeking and position
 * queries for the music screen. playFile and playUrl each build a new player, register this object
 * as its listener, realize it, apply the volume and start it. Afterwards playerUpdate clears the
 * player or marks it idle when the media ends. The idle and releaseOnEnd flags are set by the play
 * methods and read by the listener.
 */
package unnamed;

import com.sohu.ui.MusicMenuScreen;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

//MMAPI 播放器封装,负责播放、音量和进度控制
public final class MediaPlayerWrapper implements PlayerListener{
	private Player player = null;
	private VolumeControl volumeControl;
	private boolean idle = true;
	private boolean releaseOnEnd;
	public boolean failed;
	// 用户停止了播放，PlaybackLoop 不再自动重播
	public boolean stopped;
	// 下载歌词前置为 false
	public boolean enabled = true;
	private MusicMenuScreen ui;
	public MediaPlayerWrapper(MusicMenuScreen ui){
		this.ui=ui;
	}
	public final boolean playFile(String filename, int volume) {
		// 音量-->音量设置
		System.gc();
		idle = false;
		releaseOnEnd = false;
		failed = false;
		try {
			player = Manager.createPlayer("file:///" + filename);
			player.addPlayerListener(this);
			player.realize();
			// The control can only be fetched after realize, and may be absent, so volume is
			// applied only when present.
			volumeControl = (VolumeControl) player
			.getControl("VolumeControl");
			if (volumeControl != null) {
				volumeControl.setLevel(volume);
			}
			player.prefetch();
			player.start();
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			release();
			// 错误提示
			Alert al= new Alert("温馨提示","文件格式未知,或文件已损坏",null,AlertType.INFO);
			ui.main.showAlert(al,ui.main.current);
			return true;
		}
		return false;
	}
	public final boolean playUrl(String url,int volume){
		System.gc();
		System.out.println(url);
		// Streams are released at end of media instead of being left idle.
		this.releaseOnEnd = true;
		idle = false;
		try {
			player = Manager.createPlayer(url);
			player.addPlayerListener(this);
			player.realize();
			volumeControl = (VolumeControl) player
			.getControl("VolumeControl");
			if (volumeControl != null) {
				volumeControl.setLevel(volume);
			}

			player.start();
		} catch (Exception e) {
			releaseOnEnd = false;
			release();
			e.printStackTrace();
			return true;
		}
		return false;
	}
	public final boolean isIdle() {
		return idle;
	}

	public final void playerUpdate(Player p, String evt, Object eventData) {
		if (evt == PlayerListener.END_OF_MEDIA) {
			// Streamed players are torn down here; file players stay open and only set idle, which
			// callers read through isIdle.
			if (releaseOnEnd) {
				releaseOnEnd = false;
				release();
			} else {
				idle = true;
			}
		}
		if (evt == PlayerListener.STARTED) {
			// A started player with no known length is treated as an unreadable file.
			if (p == player && player.getDuration() == Player.TIME_UNKNOWN) {// 时长未知,视为文件错误
				release();
				Alert al= new Alert("温馨提示","文件格式未知,或文件已损坏！",null,AlertType.INFO);
				ui.main.showAlert(al,ui.main.current);
			}
		}
	}
	public final void release() {
		if (player != null) {
			// Walks the player down its states, stopping, then deallocating, before closing and
			// dropping the reference; idle is left unchanged.
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}
			if (player.getState() == Player.UNREALIZED || player.getState() == Player.REALIZED) {
				player.close();
			}
			player.close();
			player = null;
		}
	}
	/*
	 * 仅丢弃播放器引用,不释放资源
	 */
	public final void forgetPlayer(){
		player = null;
	}
	/**
	 * Unlike release, also marks the wrapper idle.
	 */
	public final void stop() {
		try {
			release();
			idle = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public final void resume() {
		try {
			// Only a stopped player, which MMAPI leaves in PREFETCHED, can be resumed; otherwise
			// nothing happens.
			if (player == null
					|| player.getState() != Player.PREFETCHED) {
				return;
			}
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Times are in microseconds and a player must exist. Example: at 5,000,000 with duration
	 * 6,000,000, offset 2,000,000 overshoots, so it seeks to 5,800,000, 0.2 s before the end;
	 * going below zero seeks to 0.
	 */
	public final void seekBy(long offset) {
		try {
			if (player.getState() == Player.CLOSED) {
				return;
			}
			if (player.getMediaTime() + offset > player.getDuration()) {
				player.setMediaTime(player.getDuration()-200000);
				return;
			}
			if (player.getMediaTime() + offset < 0) {
				player.setMediaTime(0);
				return;
			}
			player.setMediaTime(player.getMediaTime() + offset);
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	public final void pause() {
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}
	public final void setVolume(int volume) {
		if (volumeControl != null) {
			System.out.println("sohu.vc.setLevel:"+volume);
			volumeControl.setLevel(volume);
		}
	}
	/**
	 * Returns -1 with no player, a player not started, or no volume control.
	 */
	public final int getVolume() {
		if (player == null) {
			return -1;
		}
		if (player.getState() == Player.STARTED) {
			if (volumeControl != null) {
				return volumeControl.getLevel();
			}
		}
		return -1;
	}
	/**
	 * Requires a player; with none this throws.
	 */
	public final int getPlayerState() {
		return player.getState();
	}
	/**
	 * 返回播放器实例
	 */
	public final Player getPlayer() {
		return player;
	}
	/**
	 * Microseconds; 0 with no player or a player that is neither started nor prefetched.
	 */
	public final long getPosition() {
		if (player == null) {
			return 0;
		}
		try {
			if (player.getState() == Player.STARTED
					|| player.getState() == Player.PREFETCHED) {
				return player.getMediaTime();
			} else {
				return 0;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Same guards as getPosition; may also return Player.TIME_UNKNOWN from the player.
	 */
	public final long getDuration() {
		if (player == null) {
			return 0;
		}
		try {
			if (player.getState() == Player.STARTED
					|| player.getState() == Player.PREFETCHED) {
				return player.getDuration();
			} else {
				return 0;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
