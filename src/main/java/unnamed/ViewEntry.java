/*
 * Pairs a view with a name. The static helpers read or replace an entry's view, and setView
 * returns the view it stored.
 */
package unnamed;

public final class ViewEntry
{
	private PageCanvas 	view;
	private String 			name;
	
	public ViewEntry(AppContext appContext, PageCanvas view, String name)
	{
		this.view 	= view;
		this.name 	= name;
	}
	
	public final PageCanvas getView()
	{
		return view;
	}
	
	public final String getName()
	{
		return name;
	}
	
	static PageCanvas setView(ViewEntry entry, PageCanvas view)
	{
		entry.view = view;
		return view;
	}
	
	static PageCanvas viewOf(ViewEntry entry)
	{
		return entry.view;
	}
}
