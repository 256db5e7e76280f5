// Stand-in for the parallax RecyclerView adapter library, which is served only from a repository
// these machines cannot reach. Written from its callers in this project.
package com.poliveira.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter whose first row is a header that scrolls at half the list's speed. The rows after it
 * show the data and come from the *Impl methods, which get the data index (position - 1).
 */
public abstract class ParallaxRecyclerAdapter<T> extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_HEADER = 1;

	private List<T> data;
	private View header;
	private OnClickEvent onClickEvent;

	/** Called when a data row is clicked, with its data index. */
	public interface OnClickEvent {
		void onClick(View v, int position);
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {
		HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	public ParallaxRecyclerAdapter(List<T> data) {
		this.data = data;
	}

	public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder,
			ParallaxRecyclerAdapter<T> adapter, int dataIndex);

	public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent,
			ParallaxRecyclerAdapter<T> adapter, int viewType);

	public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setOnClickEvent(OnClickEvent onClickEvent) {
		this.onClickEvent = onClickEvent;
	}

	/**
	 * Makes header the first row and moves it by half the distance it has scrolled off while
	 * recyclerView scrolls.
	 */
	public void setParallaxHeader(View header, final RecyclerView recyclerView) {
		this.header = header;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				View h = ParallaxRecyclerAdapter.this.header;
				if (h.getParent() == rv) {
					h.setTranslationY(-h.getTop() / 2f);
				}
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_HEADER) {
			return new HeaderHolder(header);
		}
		final RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (onClickEvent != null && position > 0) {
					onClickEvent.onClick(v, position - 1);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position > 0) {
			onBindViewHolderImpl(holder, this, position - 1);
		}
	}

	@Override
	public int getItemCount() {
		return getItemCountImpl(this) + 1;
	}
}
