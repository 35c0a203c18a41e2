/*
 * Parses an interval field's text into the shared DateSpec that saveFormToSettings later reads,
 * then reports the result as error text, tooltip and info-pane text.
 */
package unnamed;

import java.util.Date;

import javax.swing.text.JTextComponent;

final class IntervalFieldValidator extends FieldValidator {
	private int messageKey;
	DateSpec parsed = new DateSpec();
	private UpdateConfigPanel owner;

	IntervalFieldValidator(UpdateConfigPanel owner, JTextComponent field, int field_month, int messageKey) {
		super(owner, field, field_month);
		this.owner = owner;
		this.messageKey = messageKey;
	}

	@Override
	public final void validate() {

		parsed.text = field.getText().trim();
		parsed.errorMessage = null;
		parsed.note = null;
		// Every field starts at -1 and the unit at 'm', so values from the previous edit never
		// leak into this parse.
		parsed.year = parsed.month = parsed.day = parsed.hour = parsed.minute = parsed.offset = -1;
		parsed.unit = 'm';

		if(parsed.text.isEmpty()){
			parsed.note = Messages.getMessage(263);
		}
		else{
			int indexDot = parsed.text.indexOf('.');
			int indexColon  = parsed.text.indexOf(':');
			if(indexDot == -1 && indexColon == -1){
				
				int len = parsed.text.length();
				// A last character found in "yMdwhm" is taken as the unit and stripped: "1d" gives
				// unit 'd' and offset 1, while "15" keeps its '5', falls back to 'm' and gives
				// offset 15. A lone character like "d" is not stripped and fails parseInt.
				if(len >= 2){
					parsed.unit = parsed.text.charAt(len -1);
					if("yMdwhm".indexOf(parsed.unit) != -1){
						parsed.text = parsed.text.substring(0, len - 1).trim();
					}
					else{
						parsed.unit = 'm';
					}
				}
				
				try{
					parsed.offset = Integer.parseInt(parsed.text);
				}
				catch(Exception e){
					parsed.errorMessage = Messages.getMessage(262);
					parsed.offset = -1;
				}
				
				if(parsed.errorMessage == null){
					parsed.note = Messages.getMessage(263);
				}
			}
			else{
				
				// Which separator appears first decides whether the date or the time part is
				// parsed first.
				if(indexDot != -1 && indexColon != -1){
					//could be either yyyy.MM.dd HH:mm or HH:mm.yyyy.MM.dd
					if(indexDot < indexColon){
						//yyyy.MM.dd
						parsed.parseDate();
						parsed.parseTime();
					}
					else{
						//HH:mm.yyyy.MM.dd
						parsed.parseTime();
						parsed.parseDate();
					}
				}
				else if(indexDot != -1){
					parsed.parseDate();
				}
				else if(indexColon != -1){
					parsed.parseTime();
				}
				
				if(parsed.errorMessage == null){
					parsed.note = "yyyy.MM.dd hh:mm";
				}
			}
		}
		errorText = parsed.errorMessage;
		defaultTooltip = parsed.note;
		owner.infoPane.setText(formatDisplay());
		updateValidity();
	}

	final String formatDisplay() {
		// Valid input shows the parsed moment via the panel's shared dateFormat; invalid input
		// shows the expected pattern instead.
		return Messages.formatMessage(messageKey, errorText == null ? UpdateConfigPanel.dateFormat.format(new Date(parsed.toMillis())) :  "yyyy.MM.dd hh:mm");
	}
}
