package calrorel.spt.ttrsmessage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calrorel.spt.ttrsmessage.Model.HistoryQRcodeModel;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.DateTimeUtil;

/**
 * Lists scanned QR code entries in the order given, each as its file name and the time it was
 * saved; taps are handled by the screen's touch listener by position.
 */
public class HistoryQrCodeAdapter extends RecyclerView.Adapter<HistoryQrCodeAdapter.ViewHolder> {

    private List<HistoryQRcodeModel> historyQRcodeModels;

    /**
     * The given list is kept itself, so the screen must call a notify method after changing it.
     */
    public HistoryQrCodeAdapter(List<HistoryQRcodeModel> historyQRcodeModels) {
        this.historyQRcodeModels = historyQRcodeModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but the view is not attached to it; RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_qrcode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryQRcodeModel historyQRcodeModel = historyQRcodeModels.get(position);
        // The file name is shown as stored, with no formatting.
        holder.filenameTv.setText(historyQRcodeModel.getFilename());
        // The entry's time is in epoch milliseconds.
        holder.timeTv.setText(DateTimeUtil.timestampToHumanDateAndTime(historyQRcodeModel.getTime()));
    }

    @Override
    public int getItemCount() {
        return historyQRcodeModels.size();
    }

    /**
     * The views are looked up once per row and then reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView filenameTv;
        TextView timeTv;

        ViewHolder(View itemView) {
            super(itemView);
            filenameTv = itemView.findViewById(R.id.qrFilenameTv);
            timeTv = itemView.findViewById(R.id.qrTimeTv);
        }
    }
}
