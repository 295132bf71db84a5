/*
 * Lists download tasks, either finished or still downloading, and keeps each row in step with its
 * task. updateData picks the set and reloads it. onBindViewHolder attaches a row listener whose
 * tag joins the list type and the task's own tag, and the holder keeps that same tag so it ignores
 * progress for a task it no longer shows. Row buttons start, pause, restart, play or remove the
 * task, and a finish or a removal reloads the list. unRegister detaches the row listeners
 * registered under the current type.
 */
package com.ralvibex.zyh.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.ralvibex.zyh.R;
import com.ralvibex.zyh.bean.AudioModel;
import com.ralvibex.zyh.bean.DeleteEventBean;
import com.ralvibex.zyh.bean.PlayLocalFileEvent;
import com.ralvibex.zyh.listener.LogDownloadListener;
import com.ralvibex.zyh.widget.NumberProgressBar;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private List<DownloadTask> values;
    private LayoutInflater inflater;
    private Context context;
    private NumberFormat numberFormat;
    /**
     * List type: 1 means finished and 2 means downloading; it is also the prefix of every listener
     * tag, so changing it changes which tags unRegister builds.
     */
    private int type;

    public DownloadAdapter(Context context) {
        this.context = context;
        // A fraction of 0.4567 is shown as 45.67%.
        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);   //保留两位小数
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateData(int i) {
        type = i;
        // Any type other than 1 or 2 keeps the old values but still refreshes the list.
        if (type == 1){ //已下载
           values = OkDownload.restore(DownloadManager.getInstance().getFinished());
        }
        if (type == 2){ //正在下载
           values = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        }
        notifyDataSetChanged();
    }


    @Override
    public DownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DownloadTask task = values.get(position);
        // Created once here, so the listener and the holder share the same String object, which
        // the reference check in onProgress relies on.
        String tag = createTag(task);
        // Each bind adds a listener bound to this holder; when the holder is later bound to
        // another task it gets a new tag, and the old listener stops drawing into it.
        task.register(new ListDownloadListener(tag, holder)).register(new LogDownloadListener());   //注册监听
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        // Drawn once from the task's current progress, because the listener only reports later
        // changes.
        holder.refresh(task.progress);
    }

    public void unRegister() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            // Removes only tags built with the current type; listeners registered while type had
            // another value keep the tag they were given.
            task.unRegister(createTag(task));
        }
    }

    private String createTag(DownloadTask task) {
        // For type 2 and a task tagged abc this gives 2_abc.
        return type + "_" + task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    private class ListDownloadListener extends DownloadListener {
        private ViewHolder holder;

        ListDownloadListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // Compares references: true only while the holder still carries the exact string
            // created for this listener's binding.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
           // Reloads the current list, so a task that finishes while shown under type 2 drops out
           // of it.
           updateData(type);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.downloadSize)
        TextView downloadSize;
        @BindView(R.id.tvProgress)
        TextView tvProgress;
        @BindView(R.id.netSpeed)
        TextView netSpeed;
        @BindView(R.id.pbProgress)
        NumberProgressBar pbProgress;
        @BindView(R.id.start)
        Button download;
        @BindView(R.id.restart)
        Button restart;
        private DownloadTask task;
        private String tag;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void bind() {

            Progress progress = task.progress;
            // extra1 is cast to AudioModel, so it must be null or an AudioModel; a task without
            // one shows only its file name and leaves the icon as the recycled row had it.
            AudioModel audioModel = (AudioModel) progress.extra1;
            if (audioModel != null) {
                Glide.with(context).load(audioModel.iconUrl).apply(new RequestOptions().error(R.mipmap.ic_launcher)).into(icon);
                name.setText(audioModel.title);
            } else {
                name.setText(progress.fileName);
            }
        }


        public void refresh(Progress progress) {
            //更新进度
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            downloadSize.setText(currentSize + "/" + totalSize);
            // Hidden first so that only the ERROR case below shows it.
            restart.setVisibility(View.GONE);
            switch (progress.status) {
                case Progress.NONE:
                    netSpeed.setText("停止");
                    download.setText("下载");
                    break;
                case Progress.PAUSE:
                    netSpeed.setText("暂停中");
                    download.setText("继续");
                    break;
                case Progress.ERROR:
                    netSpeed.setText("下载出错");
                    download.setText("出错");
                    // The restart button appears only after an error.
                    restart.setVisibility(View.VISIBLE);
                    break;
                case Progress.WAITING:
                    netSpeed.setText("等待中");
                    download.setText("等待");
                    break;
                case Progress.FINISH:
                    netSpeed.setText("下载完成");
                    download.setText("播放");
                    restart.setVisibility(View.GONE);
                    break;
                case Progress.LOADING:
                    String speed = Formatter.formatFileSize(context, progress.speed);
                    netSpeed.setText(String.format("%s/s", speed));
                    download.setText("暂停");
                    break;
            }
            tvProgress.setText(numberFormat.format(progress.fraction));
            // A maximum of 10000 keeps two decimal places of the fraction: 0.4567 becomes 4567.
            pbProgress.setMax(10000);
            pbProgress.setProgress((int) (progress.fraction * 10000));
        }

        //开始按钮
        @OnClick(R.id.start)
        public void start() {
            Progress progress = task.progress;
            // WAITING has no case, so tapping a waiting task only triggers the redraw below.
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.NONE:
                    //开始
                    task.start();
                    break;
                case Progress.LOADING:
                    //暂停
                    task.pause();
                    break;
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.FINISH:
                    AudioModel audioModel = (AudioModel) progress.extra1;
                    // A finished task is played locally through an event carrying its course id
                    // and title; a task without them (extra1 null) has no course to open.
                    if (audioModel != null) {
                        EventBus.getDefault().post(new PlayLocalFileEvent(audioModel.getCourseId(), audioModel.title));
                    }
                    break;


            }
            // Redraws at once from the same progress object; later status changes arrive through
            // the listener's onProgress.
            refresh(progress);
        }

        //重新下载按钮
        @OnClick(R.id.restart)
        public void restart() {
            task.restart();
        }

        //移除
        @OnClick(R.id.remove)
        public void remove() {
            // Removes the task, reloads the current list and posts a DeleteEventBean carrying the
            // list type to EventBus subscribers.
            task.remove(true);
           updateData(type);
            EventBus.getDefault().post(new DeleteEventBean(type));
        }

    }
}
