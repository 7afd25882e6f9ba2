/*
 * Keeps one list of weighted path states per lane type, in two parallel arrays matched by
 * reference; setKeys must run before putList or getList, and calling it again drops every list
 * stored earlier.
 */
package se.nornevan.software.trafficbuilder.routing.cache;

import java.util.List;

import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.PathState;

public class SourceListTable
{
	private List[] lists;
	private VehicleType[] keys;

	public void setKeys(VehicleType[] a_keys)
	{
		this.keys = a_keys;
		this.lists = new List[this.keys.length];
	}

	public void putList(List<PathState> a_list, VehicleType a_key)
	{
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i] == a_key)
			{
				lists[i] = a_list;
				break;
			}
		}
	}

	public List<PathState> getList(VehicleType a_key)
	{
		for (int i = 0; i < this.keys.length; i++)
		{
			if (this.keys[i] == a_key)
			{
				return lists[i];
			}
		}

		// Null both for a type not among the keys and for a key whose list was never put.
		return null;
	}

}
