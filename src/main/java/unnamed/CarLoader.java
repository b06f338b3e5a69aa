/*
 * Reads one XML resource into a string when the loader is built, then `loadCar` finds the car
 * entries under `<playerCar>` whose xp range holds the player's xp and copies their stats into the
 * given `PlayerState`. Parsing uses plain substring searches on fixed tags rather than an XML
 * parser, and each lookup takes the first matching tag in the fragment it is given.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class CarLoader {
	
	String xml;
	
	Random random = new Random();
	
	public CarLoader() {
		try {
			// If reading fails, the stack trace is printed and `xml` stays null.
			xml = readResource("/res/massacreXML.xml");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public static CarLoader getInstance() {
		// The constructor is public, so instances other than the one returned here can exist.
		return ParserProvider.getInstance();
	}
	
	private static String readResource(String resource) throws IOException {
		InputStream in = CarLoader.class.getResourceAsStream(resource);
		StringBuffer out = new StringBuffer();
		int c;
		// Each byte becomes one char of the same value, with no charset decoding, so multi-byte
		// characters do not come through as single characters.
		while ((c = in.read()) != -1)
			out.append((char) c);
		in.close();
		return out.toString();
	}
	
	public final void loadCar(PlayerState playerState) {
		String playerCarTag = "<playerCar>", endPlayerCarTag = "</playerCar>",
			carTag = "<car>", endCarTag = "</car>",
			timeTag = "<time>", endTimeTag = "</time>",
			imageTag = "<image>", endImageTag = "</image>",
			massTag = "<mass>", endMassTag = "</mass>",
			accelerationTag = "<acceleration>", endAccelerationTag = "</acceleration>",
			speedTag = "<speed>", endSpeedTag = "</speed>",
			steeringTag = "<steering>", endSteeringTag = "</steering>",
			brakesTag = "<brakes>", endBrakesTag = "</brakes>",
			healthTag = "<health>", endHealthTag = "</health>",
			experienceTag = "<experience>", endExperienceTag = "</experience>",
			startXPTag = "<startXP>", endStartXPTag = "</startXP>",
			levelTag = "<level>", endLevelTag = "</level>";
		
		// This covers only the first `<playerCar>` section, from its opening tag up to but not
		// including `</playerCar>`.
		String dataBetweenPlayerCarTags = xml.substring(xml.indexOf(playerCarTag), xml.indexOf(endPlayerCarTag));
		
		while (dataBetweenPlayerCarTags.indexOf(endCarTag) != -1) {
			// The slice runs from the first `<car>` through the end of the first `</car>`, so
			// nested or out-of-order car tags would give a wrong slice.
			String dataBetweenCarTags = dataBetweenPlayerCarTags.substring(dataBetweenPlayerCarTags.indexOf(carTag),dataBetweenPlayerCarTags.indexOf(endCarTag)+endCarTag.length());
			
			// A car applies when the player's xp lies in its inclusive [startXP, experience] range.
			// There is no break, so a later matching block overwrites an earlier one. The car's
			// experience (its upper bound) is the xp the next rank needs.
			if(playerState.getXp() >= extractInt(dataBetweenCarTags, startXPTag, endStartXPTag) && playerState.getXp() <= extractInt(dataBetweenCarTags, experienceTag, endExperienceTag)){
				playerState.setImagePath(extractText(dataBetweenCarTags, imageTag, endImageTag));
				String tmpImage = playerState.getImagePath();
				// Width and height come from the cached image for the path that was just stored.
				playerState.setImage(extractText(dataBetweenCarTags, imageTag, endImageTag), ImageCache.getInstance().get(tmpImage).getWidth(), ImageCache.getInstance().get(tmpImage).getHeight());
				playerState.setRank(extractInt(dataBetweenCarTags, levelTag, endLevelTag));
				playerState.setTime(extractInt(dataBetweenCarTags, timeTag, endTimeTag));
				playerState.setMass(extractInt(dataBetweenCarTags, massTag, endMassTag));
				playerState.setAcceleration(extractInt(dataBetweenCarTags, accelerationTag, endAccelerationTag));
				playerState.setMaxSpeed(extractInt(dataBetweenCarTags, speedTag, endSpeedTag));
				playerState.setSteering(extractInt(dataBetweenCarTags, steeringTag, endSteeringTag));
				playerState.setBrakes(extractInt(dataBetweenCarTags, brakesTag, endBrakesTag));
				playerState.setHealth(extractInt(dataBetweenCarTags, healthTag, endHealthTag));
				// Max health starts out equal to the car's listed health.
				playerState.setMaxHealth(playerState.getHealth());
				playerState.setStartXP(extractInt(dataBetweenCarTags, startXPTag, endStartXPTag));
				playerState.setExperience(extractInt(dataBetweenCarTags, experienceTag, endExperienceTag));
			}

			// This drops everything through the `</car>` just handled, and the loop stops once no
			// `</car>` is left.
			dataBetweenPlayerCarTags = dataBetweenPlayerCarTags.substring(dataBetweenPlayerCarTags.indexOf(endCarTag)+endCarTag.length(), dataBetweenPlayerCarTags.length());
		}
	}
	
	static String extractText(String xml, String startTag, String endTag) {
	// For example, with `<mass>1200</mass>` the start is 0+6=6 and the end is 10, which gives
	// "1200" without trimming.
	return xml.substring(xml.indexOf(startTag) + startTag.length(), xml.indexOf(endTag));
	}
	
	static int extractInt(String xml, String startTag, String endTag) {
	// Because the text is not trimmed, any whitespace around the digits makes `parseInt` throw
	// `NumberFormatException`.
	return Integer.parseInt(xml.substring(xml.indexOf(startTag) + startTag.length(), xml.indexOf(endTag)));
	}

}
