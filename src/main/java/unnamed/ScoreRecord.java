/*
 * Rebuilds a score entry from three writeUTF strings: a packed text, the score in decimal and a
 * series name. The packed text is cut at each "::" into up to three segments, which become email,
 * country and tag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ScoreRecord 
{ 

	private String packed="";
	private int score;
	private String series;
	public String[] segments=new String[3]; //max of 3 segments
	/**
	 * Static, so this scratch value is shared by every deserialize call.
	 */
	private static  String rest;
	private String email;
	private String country;
	private String tag;
	
	
	public ScoreRecord(){}


	public int getScore()
	{
		return score;
	}
	public String getEmail()
	{
		return email;
	}
	public String getCountry()
	{
		return country;
	}
	public String getTag()
	{
		return tag;
	}
	public String getSeries()
	{
		return series;
	}
	public static ScoreRecord deserialize(byte[] data) throws IOException{

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		ScoreRecord score = new ScoreRecord();
		score.packed=dis.readUTF();
		// A score text that is not a number throws NumberFormatException to the caller.
		score.score=Integer.parseInt(dis.readUTF());
		score.series=dis.readUTF();
		
		// split the packed text on "::"
		if(score.packed!=null&&!score.packed.equals(""))
		{int i=0;
			rest=score.packed;
			// For "a::b::c::" the segments are a, b and c; text after the last separator is
			// dropped, and fewer separators leave the later fields null.
			while(rest.indexOf("::")!=-1)
			{
				score.segments[i]=rest.substring(0,rest.indexOf("::"));
				rest=rest.substring(rest.indexOf("::")+2);
				i++;
			}
			
			score.email=score.segments[0];
			score.country=score.segments[1];
			score.tag=score.segments[2];
			
			
		}

		bais.close();
		dis.close();

		return score;
	}

}
