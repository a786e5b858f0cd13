/*
 * Keeps one saved string in record 1 of the "_SaveData" record store and caches it in savedData.
 * openStore reads the record only on its first successful open, writing a default when the store
 * is empty. saveData writes record 1, opening and closing the store itself if it is not open.
 * getData triggers that first load and leaves the store closed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreHelper {

	public static RecordStore store =null;
	public static boolean loaded=false;
	public static String savedData;
	
	private RecordStoreHelper(){

	}
	/**
	 * The default is added as the store's first record, which RMS numbers 1, the id every read and
	 * write here uses; on failure the store is closed.
	 */
	private static void writeDefaultRecord()
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos= new DataOutputStream(baos);
		byte[] data = null;
		String val="";
	
		try
		{
			try
			{
				
				savedData="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
				val="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
				
				dos.writeUTF(val);
				data = baos.toByteArray();
				dos.close();
				

			} 
			catch(IOException ioe) 
			{
				System.out.println(ioe);

				// Rethrown so the single outer handler closes the store.
				throw new RecordStoreException();
			}

			store.addRecord(data, 0, data.length);
		} catch (RecordStoreException e)
		{
			RecordStoreHelper.closeStore();
			System.out.println(e);
		}
	}


	public static void openStore()
	{
		try 
		{
			store = RecordStore.openRecordStore("_SaveData", true);
			
			// After the first load, opening only reopens the store; the cached string is not
			// reread.
			if(loaded)
			return;
			
			if (store.getNumRecords() == 0)
			{
				writeDefaultRecord();
			} else {
				byte[] data = store.getRecord(1);
				if (data != null) {
					try 
					{
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream dis = new DataInputStream(bais);
						savedData=dis.readUTF();
						
						dis.close();
						// An empty stored string is replaced by the default and written back
						// through the store that is still open.
						if(savedData.equals(""))
							{
							savedData="A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0";
							RecordStoreHelper.saveData(savedData);
							}
					} catch (IOException e) { }
				}
			}
loaded=true;	
			
		} 
		catch (RecordStoreException e)
		{
			System.out.println(e);

		}
	}
	
	public static void closeStore()
	{
		if (store != null)
		{
			try 
			{
				store.closeRecordStore();
			} catch (RecordStoreException e)
			{
			}
			store=null;
		}
	}
	public static void saveData(String data){

		try{
			close:
			{
				byte[] bytes = null;

				try
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeUTF(data);
					bytes = baos.toByteArray();
					dos.close();
				} 
				catch(IOException ioe)
				{
					throw new RecordStoreException();
				}

				// open the store just for this write if it is closed
				if(store == null)
				{
					openStore();
					try
					{
						store.setRecord(1, bytes, 0, bytes.length);
					}
					finally
					{
						closeStore();
					}
					// The store was just closed, so the second setRecord is skipped.
					break close;
				}

				store.setRecord(1, bytes, 0, bytes.length);
			}
		} catch (RecordStoreException e) {

		}
		// The cache takes the new value even when the write threw.
		savedData=data;
			
	}
public static  String getData()
{
	if(!loaded)
	{openStore();
	closeStore();}
	return savedData;
}

}
