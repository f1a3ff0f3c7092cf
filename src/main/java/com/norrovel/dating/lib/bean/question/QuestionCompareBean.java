/*
 * Parsed as nested objects: a list of ResBean rows, one per question, and a ProfileInfoBean that
 * holds a TargetBean and a MeBean. Each side's picture is its own nested class with a single icon
 * String. TargetBean.PictureBean and MeBean.PictureBeanX have the same shape but are distinct
 * types, so one cannot be assigned to the other. ResBean rows also carry gender and icon fields of
 * their own, and nothing in this class copies values between those rows and profile_info.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The questions the target user answered, with the target's answer and the current user's (empty
 * when not answered), and both users' gender and icon.
 */
public class QuestionCompareBean extends BaseBean {
    /**
     * May be null when not set, so iterating it needs a null check first.
     */
    private List<ResBean> res;
    private ProfileInfoBean profile_info;

    public List<ResBean> getRes() {
        return res;
    }

    public void setRes(List<ResBean> res) {
        this.res = res;
    }

    public ProfileInfoBean getProfile_info() {
        return profile_info;
    }

    public void setProfile_info(ProfileInfoBean profile_info) {
        this.profile_info = profile_info;
    }

    /**
     * One question's row: the question text, both users' answers, and gender and icon Strings for
     * each side.
     */
    public static class ResBean implements Serializable {
        private String question;
        private String target_answer;
        /**
         * Check this with isEmpty() as well as null before showing it, because an unanswered
         * question leaves it empty rather than null.
         */
        private String answer;
        private String gender;
        /**
         * A plain icon String kept on the row, separate from the nested picture objects in
         * profile_info.
         */
        private String pictureIcon;
        private String targetGender;
        private String targetPictureIcon;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getTarget_answer() {
            return target_answer;
        }

        public void setTarget_answer(String target_answer) {
            this.target_answer = target_answer;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPictureIcon() {
            return pictureIcon;
        }

        public void setPictureIcon(String pictureIcon) {
            this.pictureIcon = pictureIcon;
        }

        public String getTargetGender() {
            return targetGender;
        }

        public void setTargetGender(String targetGender) {
            this.targetGender = targetGender;
        }

        public String getTargetPictureIcon() {
            return targetPictureIcon;
        }

        public void setTargetPictureIcon(String targetPictureIcon) {
            this.targetPictureIcon = targetPictureIcon;
        }
    }

    /**
     * Pairs the two sides: target is the other user and me is the current user, and either may be
     * null until set.
     */
    public static class ProfileInfoBean implements Serializable {
        private TargetBean target;
        private MeBean me;

        public TargetBean getTarget() {
            return target;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public MeBean getMe() {
            return me;
        }

        public void setMe(MeBean me) {
            this.me = me;
        }

        public static class TargetBean implements Serializable {
            private String gender;
            /**
             * Reading the target's icon goes through getPicture(), which may be null, and then
             * getIcon().
             */
            private PictureBean picture;

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public PictureBean getPicture() {
                return picture;
            }

            public void setPicture(PictureBean picture) {
                this.picture = picture;
            }

            /**
             * Inside TargetBean, the name PictureBean refers to this nested class, which holds
             * only an icon String, and not to any other PictureBean type.
             */
            public static class PictureBean implements Serializable {
                private String icon;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }

        public static class MeBean implements Serializable {
            private String gender;
            private PictureBeanX picture;

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public PictureBeanX getPicture() {
                return picture;
            }

            public void setPicture(PictureBeanX picture) {
                this.picture = picture;
            }

            /**
             * Has the same single icon field as TargetBean.PictureBean but a different name, so
             * each side keeps its own type.
             */
            public static class PictureBeanX implements Serializable {
                private String icon;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }
    }
}
