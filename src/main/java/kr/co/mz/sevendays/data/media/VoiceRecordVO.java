/*
 * Voice-record media entry that tracks a playback status, which starts as Ready and is freely set
 * to any PlayStatus value.
 */
package kr.co.mz.sevendays.data.media;

public class VoiceRecordVO  extends MediaBaseVO {

	public VoiceRecordVO() {
		super(MediaKinds.VoiceRecord);
		status = PlayStatus.Ready;
	}
	

	public enum PlayStatus{
		 Ready
		,Play
		,Pause
		,Stop
		,Repeat
	}


	
	private PlayStatus status;
	
	public PlayStatus getStatus() {
		return status;
	}
	public void setStatus(PlayStatus status) {
		this.status = status;
	}
	
}
