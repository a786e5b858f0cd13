package unnamed;

import javax.microedition.rms.RecordComparator;

public class ScoreComparator implements RecordComparator {

	private int firstScore;
	private int secondScore;

	// higher scores come first
	public int compare(byte[] rec1, byte[] rec2) {

		// PRECEDES for the larger score gives descending order in an RMS enumeration.
		int result = RecordComparator.EQUIVALENT;
		ScoreRecord score1 = null;
		ScoreRecord score2=null;
		try
		{
			score1 = ScoreRecord.deserialize(rec1);
			firstScore=score1.getScore();
			score2 = ScoreRecord.deserialize(rec2);
			secondScore=score2.getScore();
			score1=null; score2=null;
		} catch (Exception e)
		{
			score1=null; score2=null;
			// A record that can't be read compares as equivalent, not by scores of an earlier call.
			firstScore=0; secondScore=0;
			System.out.println("deserialize error");
		}

		if (firstScore == secondScore)
		{
			result = RecordComparator.EQUIVALENT;
		}

		else if(firstScore>secondScore)
		{
			result = RecordComparator.PRECEDES;
		}

		else
		{
			result = RecordComparator.FOLLOWS;
		}

		return result;
	}

}
